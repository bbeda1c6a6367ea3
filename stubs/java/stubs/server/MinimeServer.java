/*
 * Stand-in for the app's servers, which cannot be had here: the sign-in server (public key and
 * access token), the open API (/app, bought songs), the avatar service (account login, consent,
 * minime list, rename and delete, token check), the upload server and the song stream. One small
 * working HTTP server on this machine answers all of them; the system property minime.server
 * points the app at it (ServerConfig.overrideHost).
 *
 * It knows the accounts it is started with (id -> password). Sign-in decrypts the RSA-encrypted
 * password with its own key pair and checks it; tokens are random and kept in memory; only tokens
 * it issued pass the token check. Uploads, renames, deletes and consents are kept while it runs.
 * Bought songs are none unless addSong adds them. Errors go as the app reads them: status 401 or
 * 500 with the headers ERROR.Code, ERROR.SubCode and ERROR.Message. Nothing is compressed.
 *
 * Start: java stubs.server.MinimeServer PORT ID:PASSWORD... (PORT 0 takes any free port).
 */
package stubs.server;

import com.google.gson.Gson;

import fi.iki.elonen.NanoHTTPD;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.SecureRandom;
import java.security.interfaces.RSAPublicKey;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

public class MinimeServer extends NanoHTTPD {

    /** Key and IV of the song stream link (BgmListAdapter.buildStreamUrl). */
    private static final byte[] streamKey = "REPLACE_WITH_KEY".getBytes(StandardCharsets.US_ASCII);
    private static final Pattern songListPath = Pattern.compile("/home/([^/]+)/music/mysong_buy_list");
    private static final Pattern minimePath = Pattern.compile("/minime/(\\d+)");

    private final Gson gson = new Gson();
    private final SecureRandom random = new SecureRandom();
    private final KeyPair keyPair;
    private final String keyVersion = "1";
    private final Map<String, Account> accounts = new LinkedHashMap<>();
    private final Map<String, Account> tokens = new ConcurrentHashMap<>();
    private final Set<String> agreedEmails = ConcurrentHashMap.newKeySet();
    private final Map<Integer, Minime> minimes = new LinkedHashMap<>();
    private final List<Map<String, String>> songs = new ArrayList<>();
    private final Map<String, byte[]> songData = new HashMap<>();
    private int lastMinimeNo = 0;

    static class Account {
        String id, password, userNo, userTid;
    }

    static class Minime {
        int no, width, height;
        Account owner;
        String title, mimeType;
        byte[] data;
        Map<String, String> fields;
    }

    public MinimeServer(int port, Map<String, String> passwords) throws IOException {
        super("127.0.0.1", port);
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(2048);
            keyPair = generator.generateKeyPair();
        } catch (Exception e) {
            throw new IOException(e);
        }
        for (Map.Entry<String, String> entry : passwords.entrySet()) {
            Account account = new Account();
            account.id = entry.getKey();
            account.password = entry.getValue();
            account.userNo = String.valueOf(1001 + accounts.size());
            account.userTid = "tid" + account.userNo;
            accounts.put(account.id, account);
        }
        start(SOCKET_READ_TIMEOUT, true);
    }

    public static void main(String[] args) throws IOException {
        Map<String, String> passwords = new LinkedHashMap<>();
        for (int i = 1; i < args.length; i++) {
            String[] pair = args[i].split(":", 2);
            passwords.put(pair[0], pair[1]);
        }
        MinimeServer server = new MinimeServer(Integer.parseInt(args[0]), passwords);
        System.out.println("-Dminime.server=" + server.getUrl());
        try {
            Thread.currentThread().join();
        } catch (InterruptedException e) {
            server.stop();
        }
    }

    public String getUrl() {
        return "http://127.0.0.1:" + getListeningPort();
    }

    /** The user tid that /app gives the account with this id. */
    public String getUserTid(String id) {
        return accounts.get(id).userTid;
    }

    /**
     * Adds a song that the user with this tid has bought: its list columns (LINK_CODE, SERVICE_YN
     * and the others the list shows) and the bytes that its stream link serves.
     */
    public synchronized void addSong(String userTid, Map<String, String> columns, byte[] data) {
        Map<String, String> song = new LinkedHashMap<>(columns);
        song.put("USER_TID", userTid);
        songs.add(song);
        songData.put(userTid + "|" + columns.get("LINK_CODE"), data);
    }

    /** The form fields of every upload kept, by its number (its file is at /minime/NUMBER). */
    public synchronized Map<Integer, Map<String, String>> getUploads() {
        Map<Integer, Map<String, String>> uploads = new LinkedHashMap<>();
        for (Minime minime : minimes.values()) {
            uploads.put(minime.no, minime.fields);
        }
        return uploads;
    }

    @Override
    protected boolean useGzipWhenAccepted(Response response) {
        return false;
    }

    @Override
    public synchronized Response serve(IHTTPSession session) {
        try {
            Map<String, String> files = new HashMap<>();
            if (session.getMethod() == Method.POST) {
                session.parseBody(files);
            }
            Map<String, String> params = new HashMap<>();
            for (Map.Entry<String, List<String>> entry : session.getParameters().entrySet()) {
                params.put(entry.getKey(), entry.getValue().get(0));
            }
            // Every multipart part comes with a content type, so each lands in a file (an empty one
            // in none, its path ""): read the fields back.
            for (Map.Entry<String, String> part : files.entrySet()) {
                if (!part.getKey().equals("file")) {
                    params.put(part.getKey(), part.getValue().isEmpty() ? "" : new String(Files.readAllBytes(Paths.get(part.getValue())), StandardCharsets.UTF_8));
                }
            }
            return route(session, params, files);
        } catch (Exception e) {
            return error(Response.Status.INTERNAL_ERROR, "-1", "", e.toString());
        }
    }

    private Response route(IHTTPSession session, Map<String, String> params, Map<String, String> files) throws Exception {
        String path = session.getUri();
        Account user = tokens.get(bearer(session));
        Matcher matcher;
        switch (path) {
            case "/api/getPubKey/":
                return publicKey(params.get("rand"));
            case "/api/getAccessToken/":
                return accessToken(params);
            case "/app":
                return user == null ? unauthorized() : json(appInfo(user));
            case "/api/user/loginNewCyworld.json":
                return accountLogin(params.get("userid"), params.get("passwd"));
            case "/api/user/checkMinimeAgree.json":
                return json(result("100", agreedEmails.contains(params.get("email")) ? 1 : 0));
            case "/api/user/minimeAgree.json":
                agreedEmails.add(params.get("email"));
                return json(result("100", 1));
            case "/api/avatar/avatarapi/getEditMinimeList.json":
                return minimeList(params.get("targetUserNo"), Integer.parseInt(params.get("pageNo")), Integer.parseInt(params.get("articleCount")));
            case "/api/movie/studioapi/setMinime.json":
                return setMinime(params.get("userNo"), params.get("avtNo"), params.get("title"));
            case "/services/upload/minime":
                Account uploader = tokens.get(String.valueOf(session.getHeaders().get("token")));
                return uploader == null ? unauthorized() : upload(uploader, params, files.get("file"));
            case "/token/verify":
                return json(result(tokens.containsKey(String.valueOf(params.get("token"))) ? "200" : "404", "100", 0));
            case "/android_file_stream.asp":
                return songStream(session.getQueryParameterString());
        }
        if ((matcher = songListPath.matcher(path)).matches()) {
            return songList(matcher.group(1), Integer.parseInt(params.get("pagenum")), Integer.parseInt(params.get("pagesize")));
        }
        if ((matcher = minimePath.matcher(path)).matches() && minimes.containsKey(Integer.valueOf(matcher.group(1)))) {
            Minime minime = minimes.get(Integer.valueOf(matcher.group(1)));
            return newFixedLengthResponse(Response.Status.OK, minime.mimeType, new ByteArrayInputStream(minime.data), minime.data.length);
        }
        return error(Response.Status.NOT_FOUND, "-404", "", "no such page: " + path);
    }

    /** Reply: the nonce, the common, second and sign-in public keys (hex moduli), the key version. */
    private Response publicKey(String rand) {
        if (rand == null) {
            return error(Response.Status.BAD_REQUEST, "-1", "", "rand missing");
        }
        String modulus = ((RSAPublicKey) keyPair.getPublic()).getModulus().toString(16);
        String body = String.join("|^|", rand, modulus, modulus, modulus, keyVersion);
        return newFixedLengthResponse(Response.Status.OK, "text/plain; charset=UTF-8", body);
    }

    /** x_auth_password is Base64(RSA("date|^|id|^|password")) under the key of getPubKey. */
    private Response accessToken(Map<String, String> params) throws Exception {
        String userId = params.get("x_auth_userid");
        String[] parts = {};
        if (keyVersion.equals(params.get("x_auth_kv")) && params.get("x_auth_password") != null) {
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, keyPair.getPrivate());
            byte[] plain = cipher.doFinal(Base64.getDecoder().decode(params.get("x_auth_password")));
            parts = new String(plain, StandardCharsets.UTF_8).split("\\|\\^\\|", 3);
        }
        Account account = accounts.get(userId);
        if (parts.length != 3 || !parts[1].equals(userId) || account == null || !account.password.equals(parts[2])) {
            return unauthorized();
        }
        Map<String, Object> token = new LinkedHashMap<>();
        token.put("access_token", issueToken(account));
        token.put("token_type", "bearer");
        token.put("expires_in", "3600");
        token.put("refresh_token", issueToken(account));
        token.put("scope", "minime");
        return json(token);
    }

    private Map<String, Object> appInfo(Account account) {
        Map<String, Object> loginUser = new LinkedHashMap<>();
        loginUser.put("aireUser", user(account, null));
        loginUser.put("identity", account.userTid);
        loginUser.put("nickname", account.id);
        loginUser.put("name", account.id);
        loginUser.put("loginId", account.id);
        Map<String, Object> app = new LinkedHashMap<>();
        app.put("loginUser", loginUser);
        app.put("popupList", new ArrayList<>());
        app.put("version", "1.0");
        app.put("forceupdate", "N");
        return app;
    }

    /** Account login with the plain password; the reply carries a new service token. */
    private Response accountLogin(String userId, String password) {
        Account account = accounts.get(String.valueOf(userId));
        if (account == null || !account.password.equals(password)) {
            return unauthorized();
        }
        Map<String, Object> reply = result("100", 1);
        reply.put("resultData", user(account, issueToken(account)));
        return json(reply);
    }

    private Map<String, Object> user(Account account, String token) {
        Map<String, Object> user = new LinkedHashMap<>();
        user.put("userId", account.id);
        user.put("userNo", account.userNo);
        user.put("userTid", account.userTid);
        user.put("nickname", account.id);
        user.put("email", account.id);
        user.put("joincertitype", "E");
        user.put("token", token);
        return user;
    }

    private Response minimeList(String userNo, int page, int count) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Minime minime : minimes.values()) {
            if (minime.owner.userNo.equals(userNo)) {
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("categoryno", minime.no);
                row.put("name", minime.title);
                row.put("type", minime.fields.get("avtType"));
                row.put("iconimagepath", "/minime/" + minime.no);
                row.put("thumbimagepath", "/minime/" + minime.no);
                rows.add(row);
            }
        }
        List<Map<String, Object>> pageRows = rows.subList(Math.min(rows.size(), (page - 1) * count), Math.min(rows.size(), page * count));
        Map<String, Object> reply = result("100", pageRows.size());
        reply.put("resultData", pageRows);
        return json(reply);
    }

    /** Renames the user's minime; an empty title deletes it. */
    private Response setMinime(String userNo, String minimeNo, String title) {
        Minime minime = minimes.get(Integer.valueOf(minimeNo));
        if (minime == null || !minime.owner.userNo.equals(userNo)) {
            return json(result("404", 0));
        }
        if (title == null || title.isEmpty()) {
            minimes.remove(minime.no);
        } else {
            minime.title = title;
        }
        return json(result("100", 1));
    }

    private Response upload(Account account, Map<String, String> params, String file) throws IOException {
        if (file == null) {
            return error(Response.Status.BAD_REQUEST, "-1", "", "file missing");
        }
        Minime minime = new Minime();
        minime.no = ++lastMinimeNo;
        minime.owner = account;
        minime.data = Files.readAllBytes(Paths.get(file));
        minime.fields = new HashMap<>(params);
        minime.title = params.get("title");
        minime.mimeType = "1".equals(params.get("isAnimated")) ? "image/gif" : "image/png";
        try (ImageInputStream in = ImageIO.createImageInputStream(new ByteArrayInputStream(minime.data))) {
            java.util.Iterator<ImageReader> readers = ImageIO.getImageReaders(in);
            if (readers.hasNext()) {
                ImageReader reader = readers.next();
                reader.setInput(in);
                minime.width = reader.getWidth(0);
                minime.height = reader.getHeight(0);
            }
        }
        minimes.put(minime.no, minime);
        Map<String, Object> reply = result("100", 1);
        reply.put("MinimeWidth", minime.width);
        reply.put("MinimeHeight", minime.height);
        reply.put("MinimeNo", String.valueOf(minime.no));
        reply.put("thumbnailPath", "/minime/" + minime.no);
        return json(reply);
    }

    private Response songList(String userTid, int page, int size) {
        List<Map<String, String>> bought = new ArrayList<>();
        for (Map<String, String> song : songs) {
            if (song.get("USER_TID").equals(userTid)) {
                bought.add(song);
            }
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("sub", bought.subList(Math.min(bought.size(), (page - 1) * size), Math.min(bought.size(), page * size)));
        data.put("info", Map.of("TOTAL_CNT", String.valueOf(bought.size())));
        return json(Map.of("root", Map.of("data", data)));
    }

    /** value is Base64(AES-CBC("time|file_data_full|linkCode|0|0|userTid")), sent unescaped. */
    private Response songStream(String query) throws Exception {
        String value = "";
        for (String pair : String.valueOf(query).split("&")) {
            if (pair.startsWith("value=")) {
                value = pair.substring("value=".length());
            }
        }
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(streamKey, "AES"), new IvParameterSpec(streamKey));
        String[] fields = new String(cipher.doFinal(Base64.getDecoder().decode(value)), StandardCharsets.UTF_8).split("\\|");
        byte[] data = fields.length == 6 ? songData.get(fields[5] + "|" + fields[2]) : null;
        if (data == null) {
            return error(Response.Status.NOT_FOUND, "-404", "", "no such song");
        }
        return newFixedLengthResponse(Response.Status.OK, "audio/mpeg", new ByteArrayInputStream(data), data.length);
    }

    private String issueToken(Account account) {
        String token = new BigInteger(130, random).toString(32);
        tokens.put(token, account);
        return token;
    }

    private static String bearer(IHTTPSession session) {
        String authorization = String.valueOf(session.getHeaders().get("authorization"));
        return authorization.startsWith("Bearer ") ? authorization.substring("Bearer ".length()) : "";
    }

    private static Map<String, Object> result(String code, int count) {
        return result(code, code, count);
    }

    private static Map<String, Object> result(String result, String code, int count) {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("result", result);
        reply.put("resultCode", code);
        reply.put("resultDataCount", count);
        reply.put("resultMessage", "100".equals(code) ? "success" : "failure");
        return reply;
    }

    private Response json(Object body) {
        return newFixedLengthResponse(Response.Status.OK, "application/json; charset=UTF-8", gson.toJson(body));
    }

    private Response unauthorized() {
        return error(Response.Status.UNAUTHORIZED, "401", "1", "Wrong id, password or token.");
    }

    /** The message goes URL-encoded (UTF-8), as the app decodes it for status 500. */
    private Response error(Response.Status status, String code, String subCode, String message) {
        Response response = newFixedLengthResponse(status, "application/json; charset=UTF-8", gson.toJson(result(code, 0)));
        response.addHeader("ERROR.Code", code);
        response.addHeader("ERROR.SubCode", subCode);
        try {
            response.addHeader("ERROR.Message", status == Response.Status.INTERNAL_ERROR ? URLEncoder.encode(message, "UTF-8") : message);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return response;
    }
}
