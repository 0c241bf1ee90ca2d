/*
 * Stand-in for the album cloud server's API: users and sign-in tokens, albums, members, photo
 * resources, comments, praise, invites (links, codes, join requests) and messages, kept in memory.
 * Album and photo names, descriptions and positions stay in the base64 the client sends.
 */
package albumserver;

import albumserver.AlbumServer.Call;
import albumserver.AlbumServer.Fault;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.function.Function;
import java.util.function.Predicate;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONObject;

import static albumserver.AlbumServer.field;
import static albumserver.AlbumServer.has;
import static albumserver.AlbumServer.json;

class AlbumRoutes {
    // message types the client tells apart
    static final int VERIFY = 1, COMMENT = 3, PRAISE = 5, PHOTOS = 10, MEMBERS = 11, DISSOLVED = 13;
    static final int UNREAD = 1, READ = 2;
    static final int CODE_SECONDS = 600;

    static class User {
        String id, name, nickName, t, avatar;
        Map<String, String> heads = new HashMap<>();

        JSONObject headImg() {
            return json("180_180", head("180_180"), "50_50", head("50_50"), "30_30", head("30_30"));
        }

        String head(String size) {
            return heads.containsKey(size) ? heads.get(size) : avatar;
        }
    }

    static class Album {
        String id, aid, unique, name, desc, cover, founderId, ctime, mtime, jtime, inviteKey;
        List<Member> members = new ArrayList<>();

        Member member(String uid) {
            for (Member m : members) {
                if (m.user.id.equals(uid)) {
                    return m;
                }
            }
            return null;
        }
    }

    static class Member {
        String id, ctime;
        User user;
    }

    static class Resource {
        String id, albumId, unique, name, desc, position, url, width, height, stime, size, ctime, mtime;
        User owner;
        Set<String> praisedBy = new LinkedHashSet<>();
    }

    static class Comment {
        String id, albumId, resourceId, content, voice, ctime;
        User user;
    }

    static class Message {
        String id, albumId, resourceId = "", content, pic = "", inviteId = "", ctime;
        User to, from;
        int type, status = UNREAD, inviteStatus;
        boolean voice;
    }

    /** A request to join an album by its id, which the founder verifies. */
    static class JoinRequest {
        String id, albumId;
        User user;
    }

    static class Code {
        String albumId;
        long expires;
    }

    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, Album> albums = new LinkedHashMap<>();
    private final Map<String, Resource> resources = new LinkedHashMap<>();
    private final List<Comment> comments = new ArrayList<>();
    private final List<Message> messages = new ArrayList<>();
    private final Map<String, JoinRequest> joinRequests = new HashMap<>();
    private final Map<String, Code> codes = new HashMap<>();
    private final Random random = new Random();
    private long lastId;

    private String newId() {
        return Long.toString(++lastId);
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    void install(AlbumServer server) {
        installUsers(server);
        installAlbums(server);
        installMembers(server);
        installResources(server);
        installComments(server);
        installInvites(server);
        installMessages(server);
    }

    // ---- users ----

    /** The signed-in caller, from the Q and T the client sends with each request. */
    private User me(Call call) throws Fault {
        User user = users.get(call.param("Q"));
        if (user == null || !user.t.equals(call.param("T"))) {
            throw new Fault(702, "未登录");
        }
        return user;
    }

    private static byte[] avatar(int color) throws IOException {
        BufferedImage image = new BufferedImage(90, 90, BufferedImage.TYPE_INT_RGB);
        int[] pixels = new int[90 * 90];
        Arrays.fill(pixels, color);
        image.setRGB(0, 0, 90, 90, pixels, 0, 90);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private JSONObject userJson(User user) {
        return json("qid", user.id, "userName", user.name, "nickName", user.nickName, "headImg", user.headImg());
    }

    private void installUsers(AlbumServer server) {
        // the account (pf) is registered on its first sign-in; Q and T then identify it. A
        // platform's sign-in (WX, WB, QQC) is one account per user id (uid) or, without one, per
        // code (token) that the platform hands over
        server.route("/user/login", call -> {
            String account = call.param("pf");
            if (account.isEmpty() || call.param("token").isEmpty()) {
                throw new Fault(1, "账号或密码为空");
            }
            if (Arrays.asList("WX", "WB", "QQC").contains(account)) {
                account += ":" + (call.param("uid").isEmpty() ? call.param("token") : call.param("uid"));
            }
            User user = null;
            for (User u : users.values()) {
                if (u.name.equals(account)) {
                    user = u;
                }
            }
            if (user == null) {
                user = new User();
                user.id = newId();
                user.name = account;
                user.nickName = account;
                user.t = UUID.randomUUID().toString();
                user.avatar = call.base() + "/user/avatar?qid=" + user.id;
                users.put(user.id, user);
            }
            return userJson(user).put("Q", user.id).put("T", user.t);
        });
        // a user's avatar until one is uploaded: a square in a colour of its own
        server.http().createContext("/user/avatar", exchange -> {
            String qid = field(AlbumServer.parseForm(exchange), "qid");
            AlbumServer.send(exchange, 200, "image/png", avatar(0xFF000000 | qid.hashCode() * 0x9E3779B1 & 0xFFFFFF));
        });
        server.route("/user/getInfo", call -> userJson(me(call)));
        server.route("/user/update", call -> {
            User user = me(call);
            if (has(call.form, "nickName")) {
                user.nickName = call.param("nickName");
            }
            for (Object head : call.list("headImg")) {
                for (String size : new String[] {"180_180", "50_50", "30_30"}) {
                    if (has(head, size)) {
                        user.heads.put(size, field(head, size));
                    }
                }
            }
            return userJson(user);
        });
        server.route("/user/qrcode", call -> {
            me(call);
            Album album = findAlbum(call.param("key"));
            if (album == null) {
                throw new Fault(1, "相册不存在");
            }
            return json("album_id", album.id, "url", inviteUrl(call, album));
        });
    }

    // ---- albums ----

    private Album album(String id) throws Fault {
        Album album = albums.get(id);
        if (album == null) {
            throw new Fault(1, "相册不存在");
        }
        return album;
    }

    /** The album, which the caller must be a member of. */
    private Album memberAlbum(String id, User user) throws Fault {
        Album album = album(id);
        if (album.member(user.id) == null) {
            throw new Fault(3, "不是相册成员");
        }
        return album;
    }

    private JSONObject albumJson(Album album) {
        int count = 0;
        for (Resource r : resources.values()) {
            count += r.albumId.equals(album.id) ? 1 : 0;
        }
        return json("_id", album.id, "aid", album.aid, "unique", album.unique, "name", album.name, "desc", album.desc,
                "cover_resource", album.cover, "founderId", album.founderId, "founder", users.get(album.founderId).nickName,
                "ctime", album.ctime, "mtime", album.mtime, "jtime", album.jtime,
                "resource_num", count, "member_num", album.members.size());
    }

    private void addMember(Album album, User user) {
        Member member = new Member();
        member.id = newId();
        member.user = user;
        member.ctime = now();
        album.members.add(member);
        if (!user.id.equals(album.founderId)) {
            notifyMembers(album, user, null, MEMBERS, user.nickName + " 加入了《" + plain(album.name) + "》");
        }
    }

    /** The founder's album goes; its other members are told that it was dissolved. */
    private void removeAlbum(Album album) {
        User founder = users.get(album.founderId);
        notifyMembers(album, founder, null, DISSOLVED, founder.nickName + " 解散了《" + plain(album.name) + "》");
        albums.remove(album.id);
        resources.values().removeIf(r -> r.albumId.equals(album.id));
        comments.removeIf(c -> c.albumId.equals(album.id));
    }

    /** One page: count items after the one whose id is rid, and the last id shown as lastRid. */
    private static <T> JSONObject page(List<T> items, Function<T, String> id, Call call, Function<T, Object> toJson) {
        int from = 0;
        String rid = call.param("rid");
        for (int i = 0; i < items.size() && !rid.isEmpty(); i++) {
            if (id.apply(items.get(i)).equals(rid)) {
                from = i + 1;
            }
        }
        List<T> shown = items.subList(Math.min(from, items.size()), Math.min(items.size(), from + call.count("count", 20)));
        JSONArray data = new JSONArray();
        for (T item : shown) {
            data.put(toJson.apply(item));
        }
        return json("lastRid", shown.isEmpty() ? "" : id.apply(shown.get(shown.size() - 1)), "data", data);
    }

    private static <T> List<T> newestFirst(Iterable<T> items, Predicate<T> keep) {
        List<T> out = new ArrayList<>();
        for (T item : items) {
            if (keep.test(item)) {
                out.add(0, item);
            }
        }
        return out;
    }

    private void installAlbums(AlbumServer server) {
        // an album already made from the same unique is answered again, so a retried add makes none
        server.route("/album/add", call -> {
            User user = me(call);
            JSONObject out = new JSONObject();
            for (Object item : call.list("data")) {
                Album album = null;
                for (Album a : albums.values()) {
                    if (a.founderId.equals(user.id) && a.unique.equals(field(item, "unique")) && !a.unique.isEmpty()) {
                        album = a;
                    }
                }
                if (album == null) {
                    album = new Album();
                    album.id = newId();
                    do {
                        album.aid = String.valueOf(100000 + random.nextInt(900000));
                    } while (findAlbum(album.aid) != null);
                    album.unique = field(item, "unique");
                    album.name = field(item, "name");
                    album.desc = field(item, "desc");
                    album.cover = field(item, "cover_resource");
                    album.founderId = user.id;
                    album.ctime = album.mtime = album.jtime = now();
                    albums.put(album.id, album);
                    addMember(album, user);
                }
                out.put(album.id, albumJson(album));
            }
            return out;
        });
        server.route("/album/getlist", call -> {
            User user = me(call);
            return page(newestFirst(albums.values(), a -> a.member(user.id) != null), a -> a.id, call, this::albumJson);
        });
        server.route("/album/getinfos", call -> {
            me(call);
            JSONObject out = new JSONObject();
            for (Object id : call.list("data")) {
                out.put((String) id, albumJson(album((String) id)));
            }
            return out;
        });
        server.route("/album/update", call -> {
            User user = me(call);
            for (Object item : call.list("data")) {
                Album album = memberAlbum(field(item, "id"), user);
                album.name = has(item, "name") ? field(item, "name") : album.name;
                album.desc = has(item, "desc") ? field(item, "desc") : album.desc;
                album.cover = has(item, "cover_resource") ? field(item, "cover_resource") : album.cover;
                album.mtime = now();
            }
            return null;
        });
        server.route("/album/del", call -> {
            User user = me(call);
            List<Album> gone = new ArrayList<>();
            for (Object id : call.list("data")) {
                Album album = album((String) id);
                if (!album.founderId.equals(user.id)) {
                    throw new Fault(4, "只有创建者可以删除相册");
                }
                gone.add(album);
            }
            gone.forEach(this::removeAlbum);
            return null;
        });
        // the founder quitting deletes the album; anyone else just leaves it
        server.route("/album/quit", call -> {
            User user = me(call);
            Album album = memberAlbum(call.param("album_id"), user);
            if (album.founderId.equals(user.id)) {
                removeAlbum(album);
            } else {
                album.members.remove(album.member(user.id));
            }
            return null;
        });
        // a scan looks an album up before anyone signs in
        server.route("/album/search", call -> {
            Album album = findAlbum(call.param("key"));
            if (album == null) {
                throw new Fault(1, "未识别该相册");
            }
            return albumJson(album);
        });
        server.route("/album/share", call -> inviteUrl(call, memberAlbum(call.param("album_id"), me(call))));
    }

    // ---- members ----

    private void installMembers(AlbumServer server) {
        server.route("/album/getMemberList", call -> {
            Album album = memberAlbum(call.param("album_id"), me(call));
            return page(album.members, m -> m.id, call, m -> json("_id", m.id, "uid", m.user.id, "qid", m.user.id,
                    "userName", m.user.name, "nickName", m.user.nickName, "headImg", m.user.headImg(),
                    "ctime", m.ctime, "mtime", m.ctime));
        });
        // the founder removes anyone else; a member may remove only itself
        server.route("/album/delMember", call -> {
            User user = me(call);
            for (Object item : call.list("data")) {
                Album album = memberAlbum(field(item, "album_id"), user);
                String uid = field(item, "uid");
                if (uid.equals(album.founderId) || !(user.id.equals(album.founderId) || user.id.equals(uid))) {
                    throw new Fault(4, "无权删除该成员");
                }
                Member member = album.member(uid);
                if (member == null) {
                    throw new Fault(5, "成员不存在");
                }
                album.members.remove(member);
            }
            return null;
        });
    }

    // ---- resources and praise ----

    private JSONObject resourceJson(Resource r, User viewer) {
        int commentCount = 0;
        for (Comment c : comments) {
            commentCount += c.resourceId.equals(r.id) ? 1 : 0;
        }
        return json("_id", r.id, "album_id", r.albumId, "unique", r.unique, "name", r.name, "desc", r.desc,
                "position", r.position, "url", new JSONArray().put(r.url), "width", r.width, "height", r.height,
                "stime", r.stime, "size", r.size, "ctime", r.ctime, "mtime", r.mtime, "uid", r.owner.id,
                "userName", r.owner.nickName, "userHeads", r.owner.headImg(), "praise_num", r.praisedBy.size(),
                "praise", r.praisedBy.contains(viewer.id) ? 1 : 0, "comment_num", commentCount);
    }

    private Resource resource(String id) throws Fault {
        Resource resource = resources.get(id);
        if (resource == null) {
            throw new Fault(1, "照片不存在");
        }
        return resource;
    }

    private static void describe(Resource r, Object item) {
        for (String name : new String[] {"name", "desc", "position", "url", "width", "height", "stime", "size"}) {
            if (!has(item, name)) {
                continue;
            }
            String value = field(item, name);
            switch (name) {
                case "name": r.name = value; break;
                case "desc": r.desc = value; break;
                case "position": r.position = value; break;
                case "url": r.url = value; break;
                case "width": r.width = value; break;
                case "height": r.height = value; break;
                case "stime": r.stime = value; break;
                default: r.size = value; break;
            }
        }
    }

    private void installResources(AlbumServer server) {
        // a photo already added from the same unique is answered again
        server.route("/resource/add", call -> {
            User user = me(call);
            JSONObject out = new JSONObject();
            for (Object batch : call.list("data")) {
                Album album = memberAlbum(field(batch, "album_id"), user);
                List<Resource> added = new ArrayList<>();
                for (Object item : AlbumServer.list(batch, "data")) {
                    Resource r = null;
                    for (Resource old : resources.values()) {
                        if (old.albumId.equals(album.id) && !old.unique.isEmpty() && old.unique.equals(field(item, "unique"))) {
                            r = old;
                        }
                    }
                    if (r == null) {
                        r = new Resource();
                        r.id = newId();
                        r.albumId = album.id;
                        r.unique = field(item, "unique");
                        r.name = r.desc = r.position = r.url = r.width = r.height = r.stime = r.size = "";
                        describe(r, item);
                        r.owner = user;
                        r.ctime = r.mtime = now();
                        resources.put(r.id, r);
                        added.add(r);
                    }
                    out.put(r.id, resourceJson(r, user));
                }
                if (!added.isEmpty()) {
                    album.jtime = album.mtime = now();
                    notifyMembers(album, user, added.get(0), PHOTOS,
                            user.nickName + " 在《" + plain(album.name) + "》中上传了" + added.size() + "张照片");
                }
            }
            return out;
        });
        server.route("/resource/getList", call -> {
            User user = me(call);
            Object query = call.list("data").isEmpty() ? null : call.list("data").get(0);
            Album album = memberAlbum(field(query, "album_id"), user);
            boolean self = "1".equals(field(query, "self"));
            List<Resource> list = newestFirst(resources.values(),
                    r -> r.albumId.equals(album.id) && (!self || r.owner == user));
            Map<String, Object> paging = new HashMap<>();
            paging.put("rid", field(query, "rid"));
            paging.put("count", field(query, "count"));
            return page(list, r -> r.id, new Call(call.exchange, paging), r -> resourceJson(r, user));
        });
        server.route("/resource/getInfos", call -> {
            User user = me(call);
            JSONArray out = new JSONArray();
            for (Object id : call.list("data")) {
                Resource r = resources.get((String) id);
                if (r != null && albums.get(r.albumId).member(user.id) != null) {
                    out.put(resourceJson(r, user));
                }
            }
            return json("data", out);
        });
        server.route("/resource/update", call -> {
            User user = me(call);
            for (Object item : call.list("data")) {
                Resource r = resource(field(item, "resource_id"));
                memberAlbum(r.albumId, user);
                describe(r, item);
                r.mtime = now();
            }
            return null;
        });
        // the uploader or the album's founder deletes a photo
        server.route("/resource/del", call -> {
            User user = me(call);
            for (Object batch : call.list("data")) {
                Album album = memberAlbum(field(batch, "album_id"), user);
                for (Object id : AlbumServer.list(batch, "data")) {
                    Resource r = resource((String) id);
                    if (!r.albumId.equals(album.id) || !(r.owner == user || album.founderId.equals(user.id))) {
                        throw new Fault(4, "无权删除该照片");
                    }
                    resources.remove(r.id);
                    comments.removeIf(c -> c.resourceId.equals(r.id));
                }
            }
            return null;
        });
        // status 1 praises, anything else takes the praise back; each item says if it was done
        server.route("/praise/praise", call -> {
            User user = me(call);
            JSONArray out = new JSONArray();
            for (Object item : call.list("data")) {
                Resource r = resources.get(field(item, "resource_id"));
                boolean done = r != null && r.albumId.equals(field(item, "album_id"))
                        && albums.get(r.albumId).member(user.id) != null;
                if (done && "1".equals(field(item, "status")) && r.praisedBy.add(user.id)) {
                    notifyUser(r.owner, user, albums.get(r.albumId), r, PRAISE, user.nickName + " 赞了你的照片");
                } else if (done && !"1".equals(field(item, "status"))) {
                    r.praisedBy.remove(user.id);
                }
                out.put(json("album_id", field(item, "album_id"), "resource_id", field(item, "resource_id"), "result", done));
            }
            return out;
        });
        server.route("/praise/getlist", call -> {
            User user = me(call);
            Resource r = resource(call.param("resource_id"));
            memberAlbum(r.albumId, user);
            return page(new ArrayList<>(r.praisedBy), uid -> uid, call,
                    uid -> json("uid", uid, "userName", users.get(uid).nickName));
        });
    }

    // ---- comments ----

    private void installComments(AlbumServer server) {
        server.route("/comment/add", call -> {
            User user = me(call);
            Resource r = resource(call.param("resource_id"));
            Album album = memberAlbum(r.albumId, user);
            Comment c = new Comment();
            c.id = newId();
            c.albumId = album.id;
            c.resourceId = r.id;
            c.user = user;
            c.content = call.param("content");
            c.voice = has(call.form, "voice") ? call.param("voice") : null;
            c.ctime = now();
            comments.add(c);
            String text = c.voice != null ? "[语音]" : c.content;
            notifyUser(r.owner, user, album, r, COMMENT, text).voice = c.voice != null;
            User to = users.get(call.param("toid"));
            if (to != null && to != r.owner) {
                notifyUser(to, user, album, r, COMMENT, text).voice = c.voice != null;
            }
            return json("content_id", c.id);
        });
        server.route("/comment/getlist", call -> {
            User user = me(call);
            Resource r = resource(call.param("resource_id"));
            memberAlbum(r.albumId, user);
            List<Comment> list = new ArrayList<>();
            for (Comment c : comments) {
                if (c.resourceId.equals(r.id)) {
                    list.add(c);
                }
            }
            // a text comment has no voice field at all
            return page(list, c -> c.id, call, c -> json("_id", c.id, "ctime", c.ctime, "album_id", c.albumId,
                    "resource_id", c.resourceId, "content", c.content, "voice", c.voice, "uid", c.user.id,
                    "userName", c.user.nickName, "headImg", c.user.headImg()));
        });
        // the writer or the album's founder deletes a comment
        server.route("/comment/del", call -> {
            User user = me(call);
            for (Comment c : comments) {
                if (c.id.equals(call.param("id"))) {
                    if (c.user != user && !album(c.albumId).founderId.equals(user.id)) {
                        throw new Fault(4, "无权删除该评论");
                    }
                    comments.remove(c);
                    return null;
                }
            }
            throw new Fault(1, "评论不存在");
        });
    }

    // ---- invites ----

    /** The album named by its id, its number, its invite key or live invite code, or an invite link holding one. */
    private Album findAlbum(String key) {
        int at = key.indexOf("invitation=");
        if (at >= 0) {
            key = key.substring(at + "invitation=".length()).split("&")[0];
        }
        Code code = codes.get(key);
        if (code != null && code.expires > System.currentTimeMillis()) {
            return albums.get(code.albumId);
        }
        for (Album album : albums.values()) {
            if (key.equals(album.id) || key.equals(album.aid) || key.equals(album.inviteKey)) {
                return album;
            }
        }
        return null;
    }

    private String inviteUrl(Call call, Album album) {
        if (album.inviteKey == null) {
            album.inviteKey = UUID.randomUUID().toString().replace("-", "").substring(0, 12);
        }
        return call.base() + "/?route=album&albumId=" + album.id + "&invitation=" + album.inviteKey;
    }

    private void installInvites(AlbumServer server) {
        server.route("/invite/create", call -> inviteUrl(call, memberAlbum(call.param("album_id"), me(call))));
        server.route("/invite/createUrl", call -> {
            Object item = call.list("data").isEmpty() ? null : call.list("data").get(0);
            return inviteUrl(call, memberAlbum(field(item, "album_id"), me(call)));
        });
        // a member adds another user straight in
        server.route("/invite/invite", call -> {
            Album album = memberAlbum(call.param("album_id"), me(call));
            User user = users.get(call.param("uid"));
            if (user == null) {
                throw new Fault(1, "用户不存在");
            }
            if (album.member(user.id) == null) {
                addMember(album, user);
            }
            return null;
        });
        // by key (an invite link or key) the caller joins; by album id the founder is asked first
        server.route("/invite/join", call -> {
            User user = me(call);
            boolean byKey = has(call.form, "key");
            Album album = byKey ? findAlbum(call.param("key")) : albums.get(call.param("albumId"));
            if (album == null) {
                throw new Fault(1, "相册不存在");
            }
            if (album.member(user.id) != null) {
                throw new Fault(2, "您已经加入相册");
            }
            if (byKey) {
                addMember(album, user);
            } else {
                JoinRequest request = new JoinRequest();
                request.id = newId();
                request.albumId = album.id;
                request.user = user;
                joinRequests.put(request.id, request);
                notifyUser(users.get(album.founderId), user, album, null, VERIFY,
                        user.nickName + " 申请加入《" + plain(album.name) + "》").inviteId = request.id;
            }
            return null;
        });
        // verify_status 2 lets the user in (the app's agree), any other refuses; the request's message keeps the answer
        server.route("/invite/verify", call -> {
            User user = me(call);
            for (Object item : call.list("data")) {
                JoinRequest request = joinRequests.get(field(item, "invite_id"));
                if (request == null) {
                    throw new Fault(1, "申请不存在");
                }
                Album album = album(request.albumId);
                if (!album.founderId.equals(user.id)) {
                    throw new Fault(4, "只有创建者可以审核");
                }
                joinRequests.remove(request.id);
                int status = "2".equals(field(item, "verify_status")) ? 2 : 1;
                if (status == 2 && album.member(request.user.id) == null) {
                    addMember(album, request.user);
                }
                for (Message m : messages) {
                    if (request.id.equals(m.inviteId)) {
                        m.inviteStatus = status;
                    }
                }
            }
            return null;
        });
        // an album's code stays the same until it expires
        server.route("/invite/getCode", call -> {
            Album album = memberAlbum(call.param("album_id"), me(call));
            long nowMillis = System.currentTimeMillis();
            codes.values().removeIf(c -> c.expires <= nowMillis);
            for (Map.Entry<String, Code> e : codes.entrySet()) {
                if (e.getValue().albumId.equals(album.id)) {
                    return json("code", e.getKey(), "time", (int) ((e.getValue().expires - nowMillis) / 1000));
                }
            }
            String code;
            do {
                code = String.format("%06d", random.nextInt(1000000));
            } while (codes.containsKey(code));
            Code entry = new Code();
            entry.albumId = album.id;
            entry.expires = nowMillis + CODE_SECONDS * 1000L;
            codes.put(code, entry);
            return json("code", code, "time", CODE_SECONDS);
        });
        server.route("/invite/useCode", call -> {
            User user = me(call);
            Code code = codes.get(call.param("code"));
            if (code == null || code.expires <= System.currentTimeMillis() || !albums.containsKey(code.albumId)) {
                throw new Fault(6, "邀请码无效或已过期");
            }
            Album album = album(code.albumId);
            if (album.member(user.id) == null) {
                addMember(album, user);
            }
            return albumJson(album);
        });
    }

    // ---- messages ----

    /** Album names stay base64 inside 《》, where the client decodes them. */
    private static String plain(String base64) {
        return base64.replaceAll("\\s", "");
    }

    private Message notifyUser(User to, User from, Album album, Resource r, int type, String content) {
        Message m = new Message();
        m.id = newId();
        m.to = to;
        m.from = from;
        m.albumId = album.id;
        m.resourceId = r != null ? r.id : "";
        m.pic = r != null ? r.url : "";
        m.type = type;
        m.content = content;
        m.ctime = now();
        if (to != from) {
            messages.add(m);
        }
        return m;
    }

    private void notifyMembers(Album album, User from, Resource r, int type, String content) {
        for (Member member : album.members) {
            notifyUser(member.user, from, album, r, type, content);
        }
    }

    private List<Message> mine(User user, Predicate<Message> keep) {
        return newestFirst(messages, m -> m.to == user && keep.test(m));
    }

    /** One line per album: its newest message and how many are unread. */
    private JSONObject albumLine(Message newest, int unread) {
        Album album = albums.get(newest.albumId);
        return json("_id", newest.albumId, "msg_id", newest.id, "ctime", newest.ctime, "msg", newest.content,
                "voice", newest.voice ? 1 : 0, "num", unread, "type", newest.type, "resourceId", newest.resourceId,
                "name", album != null ? album.name : "", "cover_resource", album != null ? album.cover : "");
    }

    /** The album lines with unread messages, or with none unread. */
    private List<JSONObject> albumLines(User user, boolean unreadOnes) {
        Map<String, List<Message>> byAlbum = new LinkedHashMap<>();
        for (Message m : mine(user, m -> m.type != VERIFY)) {
            byAlbum.computeIfAbsent(m.albumId, k -> new ArrayList<>()).add(m);
        }
        List<JSONObject> lines = new ArrayList<>();
        for (List<Message> list : byAlbum.values()) {
            int unread = 0;
            for (Message m : list) {
                unread += m.status == UNREAD ? 1 : 0;
            }
            if ((unread > 0) == unreadOnes) {
                lines.add(albumLine(list.get(0), unread));
            }
        }
        return lines;
    }

    private void installMessages(AlbumServer server) {
        server.route("/message/getMInfo", call -> {
            User user = me(call);
            List<Message> verify = mine(user, m -> m.type == VERIFY);
            int unread = 0;
            for (Message m : verify) {
                unread += m.status == UNREAD ? 1 : 0;
            }
            Message newest = verify.isEmpty() ? null : verify.get(0);
            return json("verify", json("num", unread, "type", VERIFY, "msg", newest != null ? newest.content : "",
                    "ctime", newest != null ? newest.ctime : "", "_id", newest != null ? newest.id : "",
                    "msg_id", newest != null ? newest.id : ""), "albums", new JSONArray(albumLines(user, true)));
        });
        server.route("/message/getReadedList", call ->
                page(albumLines(me(call), false), line -> line.optString("_id"), call, line -> line));
        // mtype picks types (1: join requests), else id picks an album; status 1 unread, 2 read;
        // sr 1 newest first; rd 0 marks what is listed read
        server.route("/message/getList", call -> {
            User user = me(call);
            List<String> types = has(call.form, "mtype") ? Arrays.asList(call.param("mtype").split(",")) : null;
            String status = call.param("status");
            List<Message> list = mine(user, m -> (types != null ? types.contains("ALL") || types.contains(String.valueOf(m.type))
                    : m.albumId.equals(call.param("id")) && m.type != VERIFY)
                    && (!status.equals("1") || m.status == UNREAD) && (!status.equals("2") || m.status == READ));
            if (!"1".equals(call.param("sr"))) {
                Collections.reverse(list);
            }
            JSONObject out = page(list, m -> m.id, call, m -> json("_id", m.id, "rid", m.id, "album_id", m.albumId,
                    "resourceId", m.resourceId, "type", m.type, "content", m.content,
                    // a join request's status is its answer, as the app shows it: 1 waiting, 2 agreed
                    "status", m.type == VERIFY ? (m.inviteStatus == 2 ? 2 : 1) : m.status,
                    "voice", m.voice ? 1 : 0, "picUrl", m.pic.isEmpty() ? null : new JSONArray().put(m.pic),
                    "inviteId", m.inviteId, "inviteStatus", m.inviteStatus, "userName", m.from.nickName,
                    "headImg", m.from.headImg(), "ctime", m.ctime, "mtime", m.ctime));
            if ("0".equals(call.param("rd"))) {
                list.forEach(m -> m.status = READ);
            }
            return out;
        });
        // ids name messages, or albums whose messages all go
        server.route("/message/delOne", call -> {
            User user = me(call);
            List<String> ids = Arrays.asList(call.param("ids").split(","));
            messages.removeIf(m -> m.to == user && (ids.contains(m.id) || ids.contains(m.albumId)));
            return null;
        });
        // mtype 1 clears join requests, ALL everything, else id clears an album's messages
        server.route("/message/clean", call -> {
            User user = me(call);
            String type = call.param("mtype");
            messages.removeIf(m -> m.to == user && ("ALL".equals(type) || ("1".equals(type) ? m.type == VERIFY
                    : m.albumId.equals(call.param("id")))));
            return null;
        });
    }
}
