/*
 * Background thread that runs LocationCache.initialize, loading the cache from the database away
 * from the caller's thread.
 */
package com.zenvaren.albumapp.assistant;

class LocationCacheLoader extends Thread
{
  final LocationCache cache;

  LocationCacheLoader(LocationCache locationCache)
  {
    cache = locationCache;
  }

  @Override
  public void run()
  {
    cache.initialize();
  }
}
