/*
 * In-memory map from formatted coordinates to Location rows, backed by the LocationDao table. The
 * first lookup or put before loading starts a LocationCacheLoader thread that fills the map from
 * the database, so early calls may miss entries. Writes go to the map first and then to the
 * database: as an update when the key was already cached, or as an insert otherwise. Coordinates
 * with a zero latitude or longitude are treated as unknown.
 */
package com.zenvaren.albumapp.assistant;

import com.zenvaren.albumapp.AlbumApplication;
import com.zenvaren.albumapp.db.LocationDao;
import com.zenvaren.albumapp.db.LocationDao.Location;
import com.zenvaren.albumapp.util.AppUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class LocationCache
{
  private static volatile LocationCache instance;
  /**
   * Shared marker returned for unknown coordinates. isEmptyEntry compares by identity, so a
   * database Location with an empty city does not count as empty.
   */
  private static Location emptyEntry = new Location();
  private HashMap<String, Location> cache = new HashMap<String, Location>();
  private boolean initialized = false;

  private LocationCache()
  {
    emptyEntry.city = "";
  }

  public static LocationCache getInstance()
  {
    if (instance != null)
      return instance;
    synchronized (LocationCache.class)
    {
      if (instance == null)
        instance = new LocationCache();
    }
    return instance;
  }

  private void cacheLocation(String key, Location location)
  {
    boolean update = false;
    synchronized (cache)
    {
      if (cache.get(key) != null)
        update = true;
      cache.put(key, location);
    }

    LocationDao locationDao = new LocationDao(AlbumApplication.getInstance().getApplicationContext());
    if (update)
      locationDao.update(location);
    else
      locationDao.insert(location);
  }

  public static boolean isEmptyEntry(Location entry)
  {
    return entry == null || entry == emptyEntry;
  }

  private boolean isValidLocation(double latitude, double longitude)
  {
    return latitude != 0 && longitude != 0;
  }

  final void initialize()
  {
    // Set before loading, so callers arriving during the load do not start another one.
    initialized = true;
    loadFromDatabase();
  }

  /**
   * Returns emptyEntry for unknown coordinates, and null when the key is not cached yet.
   */
  public Location getEntry(double latitude, double longitude)
  {
    if (!isValidLocation(latitude, longitude))
      return emptyEntry;
    if (!initialized)
      ensureLoaded(false);

    String key = Location.formatKey(latitude, longitude);
    return getEntryByKey(key);
  }

  Location getEntryByKey(String key)
  {
    synchronized (cache)
    {
      return cache.get(key);
    }
  }

  public void putLocation(double latitude, double longitude, String city)
  {
    // Unknown coordinates and empty city names are never stored.
    if (!isValidLocation(latitude, longitude) || AppUtil.isEmpty(city))
      return;

    if (!initialized)
      ensureLoaded(false);

    String key = Location.formatKey(latitude, longitude);
    Location entry = new Location();
    entry.longitude = longitude;
    entry.latitude = latitude;
    entry.city = city;
    cacheLocation(key, entry);
  }

  /**
   * bySelf true loads synchronously on the calling thread; false hands the load to a new
   * background thread and returns at once.
   */
  public void ensureLoaded(boolean bySelf)
  {
    if (!initialized)
    {
      if (bySelf)
        initialize();
      else
      {
        LocationCacheLoader loader = new LocationCacheLoader(this);
        loader.start();
      }
    }
  }

  public void loadFromDatabase()
  {
    LocationDao locationDao = new LocationDao(AlbumApplication.getInstance().getApplicationContext());
    ArrayList<Location> list = locationDao.queryAll();
    // A null query result leaves the map as it is. Otherwise the map is cleared and refilled one
    // entry at a time, so readers may briefly see a partial map.
    if (list != null)
    {
      synchronized (cache)
      {
        cache.clear();
      }

      for (Location location : list)
      {
        String key = Location.formatKey(location.latitude, location.longitude);
        synchronized (cache)
        {
          cache.put(key, location);
        }
      }
    }
  }
}
