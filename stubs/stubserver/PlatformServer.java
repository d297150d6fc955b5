// Stand-in for the platform server behind https://<server_preference>/dongguan/ (called by
// WebServiceOP, UploadData and the photo addresses of the edit screens): HTTPS on 127.0.0.1,
// seeded from data.json, keeping what the app uploads in memory and uploaded files in a temp folder.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class PlatformServer implements HttpHandler {
    // Upload method, table, key column (the app's column names, lowercased).
    private static final String[][] TABLES = {{"UploadFarmer", "farmer", "farmerguid"}, {"UploadPR", "pr", "prcode"},
            {"UploadFMC", "fmc", "farmid"}, {"UploadSceneCheck", "check", "checkid"},
            {"UploadSceneCheckItem", "checkitem", "checkitemid"}, {"UploadFileLink", "filelink", "fileid"}};
    private final Map<String, Map<String, JSONObject>> tables = new HashMap<>();
    private final JSONArray accounts;
    private final JSONArray regions;
    private final File folder;
    private final HttpsServer server;

    public static void main(String[] args) throws Exception {
        PlatformServer platformServer = start(Integer.parseInt(args[0]), new File(args.length > 1 ? args[1] : "stubs/stubserver/data.json"));
        System.out.println("https://127.0.0.1:" + platformServer.port() + "/dongguan/");
    }

    /** Starts the server on 127.0.0.1:port (0 picks a free port), with server.p12 beside dataFile. */
    public static PlatformServer start(int port, File dataFile) throws Exception {
        PlatformServer platformServer = new PlatformServer(port, dataFile);
        platformServer.server.start();
        return platformServer;
    }

    private PlatformServer(int port, File dataFile) throws Exception {
        JSONObject data = new JSONObject(new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8));
        accounts = data.getJSONArray("accounts");
        regions = data.getJSONArray("regions");
        for (String[] table : TABLES) {
            tables.put(table[1], new LinkedHashMap<String, JSONObject>());
            if (data.has(table[1]))
                store(table[1], data.getJSONArray(table[1]));
        }
        folder = Files.createTempDirectory("stubserver").toFile();
        char[] password = "changeit".toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(new File(dataFile.getAbsoluteFile().getParentFile(), "server.p12"))) {
            keyStore.load(in, password);
        }
        KeyManagerFactory keyManagerFactory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagerFactory.init(keyStore, password);
        SSLContext sslContext = SSLContext.getInstance("TLS");
        sslContext.init(keyManagerFactory.getKeyManagers(), null, null);
        server = HttpsServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(sslContext));
        server.createContext("/dongguan/", this);
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        for (File file : folder.listFiles())
            file.delete();
        folder.delete();
    }

    /** The rows held in a table: farmer, pr, fmc, check, checkitem or filelink. */
    public synchronized List<JSONObject> rows(String table) {
        return new ArrayList<>(tables.get(table).values());
    }

    @Override
    public synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        InputStream in = exchange.getRequestBody();
        byte[] buffer = new byte[8192];
        int len;
        while ((len = in.read(buffer)) != -1)
            body.write(buffer, 0, len);
        int status = 200;
        byte[] answer;
        try {
            if (path.startsWith("/dongguan/uploadfile/")) {
                answer = Files.readAllBytes(new File(folder, name(path)).toPath());
            } else if (path.equals("/dongguan/Check/UploadFile")) {
                answer = receiveFile(exchange.getRequestHeaders().getFirst("Content-Type"), body.toByteArray()).getBytes(StandardCharsets.UTF_8);
            } else {
                JSONObject request = new JSONObject(new String(body.toByteArray(), StandardCharsets.UTF_8).trim());
                if (!validCode(request.optString("code")))
                    throw new IllegalArgumentException("code 不正确");
                String text = answer(path.substring(path.lastIndexOf('/') + 1), request);
                if (text == null) {
                    status = 404;
                    text = "没有找到";
                }
                answer = ascii(text).getBytes(StandardCharsets.UTF_8);
            }
        } catch (IOException e) {
            status = 404;
            answer = ("没有找到: " + path).getBytes(StandardCharsets.UTF_8);
        } catch (Exception e) {
            status = 400;
            answer = String.valueOf(e.getMessage()).getBytes(StandardCharsets.UTF_8);
        }
        exchange.sendResponseHeaders(status, answer.length == 0 ? -1 : answer.length);
        OutputStream out = exchange.getResponseBody();
        out.write(answer);
        out.close();
    }

    // The app's code: month*day + year*hour + month*hour + hour*day, from its clock (this hour or
    // the one before).
    private static boolean validCode(String code) {
        for (int hours = 0; hours < 2; hours++) {
            Calendar c = Calendar.getInstance();
            c.add(Calendar.HOUR_OF_DAY, -hours);
            int month = c.get(Calendar.MONTH) + 1, day = c.get(Calendar.DAY_OF_MONTH), hour = c.get(Calendar.HOUR_OF_DAY);
            if (String.valueOf(month * day + c.get(Calendar.YEAR) * hour + month * hour + hour * day).equals(code))
                return true;
        }
        return false;
    }

    private String answer(String method, JSONObject request) throws JSONException {
        JSONArray list = new JSONArray();
        switch (method) {
            case "GetUserInfo":
                for (int i = 0; i < accounts.length(); i++) {
                    JSONObject account = accounts.getJSONObject(i);
                    if (account.getString("usercode").equals(request.getString("usercode")) && account.getString("pw").equals(request.getString("pw")))
                        return new JSONObject().put("depcode", account.getString("depcode")).put("regionid", account.getString("regionid"))
                                .put("names", account.getString("names")).put("userid", account.getString("userid")).toString();
                }
                throw new IllegalArgumentException("用户名或密码错误");
            case "GetRegions":
                for (int i = 0; i < regions.length(); i++)
                    if (regions.getJSONObject(i).getString("Path").contains(request.getString("regionid")))
                        list.put(regions.getJSONObject(i));
                return list.toString();
            case "GetRegulatory":
                for (int i = 0; i < accounts.length(); i++) {
                    JSONObject account = accounts.getJSONObject(i);
                    if (account.getString("depcode").equals(request.getString("depcode")))
                        list.put(new JSONObject().put("UserName", account.getString("usercode")).put("NAMES", account.getString("names")));
                }
                return list.toString();
            case "GetFarmers":
                for (JSONObject row : tables.get("farmer").values())
                    if (inRegion(row, request) && row.optString("farmername").contains(request.getString("farmername"))
                            && row.optString("glebelinfo").contains(request.getString("prname")))
                        list.put(farmer(row));
                return list.toString();
            case "GetPRs":
                for (JSONObject row : tables.get("pr").values())
                    if (inRegion(row, request) && row.optString("prname").contains(request.getString("prname")))
                        list.put(productRegion(row));
                return list.toString();
            case "GetFMCorporations":
                for (JSONObject row : tables.get("fmc").values())
                    if (inRegion(row, request) && row.optString("names").contains(request.getString("corname"))
                            && row.optString("linkman").contains(request.getString("linkman")))
                        list.put(fmCorporation(row));
                return list.toString();
            case "GetFarmerByCode":
                JSONObject farmer = tables.get("farmer").get(request.getString("farmercode"));
                return farmer == null ? null : farmer(farmer).toString();
            case "GetPRByCode":
                JSONObject productRegion = tables.get("pr").get(request.getString("prcode"));
                return productRegion == null ? null : productRegion(productRegion).toString();
            case "GetFMCByCode":
                JSONObject fmCorporation = tables.get("fmc").get(request.getString("farmid"));
                return fmCorporation == null ? null : fmCorporation(fmCorporation).toString();
            case "DelFileLink":
                String name = name(request.getString("path"));
                int deleted = 0;
                for (Iterator<JSONObject> links = tables.get("filelink").values().iterator(); links.hasNext(); )
                    if (name(links.next().optString("filepath")).equals(name)) {
                        links.remove();
                        deleted++;
                    }
                new File(folder, name).delete();
                return new JSONObject().put("deleted", deleted).toString();
        }
        for (String[] table : TABLES)
            if (table[0].equals(method))
                return new JSONObject().put("count", store(table[1], new JSONArray(request.getString("datas")))).toString();
        return null;
    }

    // Rows are kept with lowercased column names, keyed by the table's key column.
    private int store(String table, JSONArray rows) throws JSONException {
        String keyColumn = null;
        for (String[] tableInfo : TABLES)
            if (tableInfo[1].equals(table))
                keyColumn = tableInfo[2];
        for (int i = 0; i < rows.length(); i++) {
            JSONObject row = new JSONObject();
            for (Iterator<String> keys = rows.getJSONObject(i).keys(); keys.hasNext(); ) {
                String key = keys.next();
                row.put(key.toLowerCase(), rows.getJSONObject(i).get(key));
            }
            tables.get(table).put(row.getString(keyColumn), row);
        }
        return rows.length();
    }

    private JSONObject farmer(JSONObject row) throws JSONException {
        JSONObject farmer = copy(row, "FarmerGUID", "FarmerName", "IdentityCard", "Tele", "RegionID", "NowAdress", "ContractArea",
                "Sex", "InVillage", "DutyCode", "ContractBegin", "ContractEnd", "FormerCrop", "SellStyle", "CropRecord");
        String code = row.getString("farmerguid");
        farmer.put("GlebeInfo", row.optString("glebelinfo"));
        farmer.put("HaveDuty", integer(row, "haveduty"));
        farmer.put("FarmerType", integer(row, "farmertype"));
        farmer.put("zs", checks(code));
        farmer.put("CheckNum", checks(code));
        farmer.put("latitude", number(row, "latitude"));
        farmer.put("longitude", number(row, "longitude"));
        return links(farmer, code);
    }

    private JSONObject productRegion(JSONObject row) throws JSONException {
        JSONObject productRegion = copy(row, "PRCode", "PRName", "RegionID", "ProduceType", "LinkMan", "Address", "InStreet", "Corporation",
                "Area", "EmployeeNum", "Place", "FarmKind", "SellRegion", "Produce", "Mode", "Landform", "SoilClass", "Structures", "UserID");
        String code = row.getString("prcode");
        productRegion.put("RegionName", "");
        for (int i = 0; i < regions.length(); i++)
            if (regions.getJSONObject(i).getString("RegionID").equals(row.optString("regionid")))
                productRegion.put("RegionName", regions.getJSONObject(i).getString("Names"));
        productRegion.put("Tel", row.optString("telephone"));
        productRegion.put("Output", row.optString("yearoutput"));
        productRegion.put("PRType", integer(row, "prtype"));
        productRegion.put("GuanInOut", integer(row, "guaninout"));
        productRegion.put("producingregiontype", integer(row, "producingregiontype"));
        productRegion.put("Zs", checks(code));
        productRegion.put("latitude", number(row, "latitude"));
        productRegion.put("longitude", number(row, "longitude"));
        return links(productRegion, code);
    }

    private JSONObject fmCorporation(JSONObject row) throws JSONException {
        JSONObject fmCorporation = copy(row, "FarmID", "NAMES", "RegionID", "LINKMAN", "ADDRESS", "PRODUCTION", "LICENCE", "BUSINESSCERT",
                "WORKMODE", "PLACEAREA", "DEPOTAREA", "USERID");
        String code = row.getString("farmid");
        fmCorporation.put("TELEPHONE", row.optString("tel"));
        fmCorporation.put("CorType", integer(row, "cortype"));
        fmCorporation.put("zs", checks(code));
        fmCorporation.put("latitude", number(row, "latitude"));
        fmCorporation.put("longitude", number(row, "longitude"));
        return links(fmCorporation, code);
    }

    private static JSONObject copy(JSONObject row, String... fields) throws JSONException {
        JSONObject result = new JSONObject();
        for (String field : fields)
            result.put(field, row.optString(field.toLowerCase()));
        return result;
    }

    private static int integer(JSONObject row, String column) {
        try {
            return Integer.parseInt(row.optString(column).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static Object number(JSONObject row, String column) {
        try {
            return Double.valueOf(row.optString(column).trim());
        } catch (NumberFormatException e) {
            return JSONObject.NULL;
        }
    }

    // A unit is "in the region" when its region's path contains the asked region id.
    private boolean inRegion(JSONObject row, JSONObject request) throws JSONException {
        String path = row.optString("regionid");
        for (int i = 0; i < regions.length(); i++)
            if (regions.getJSONObject(i).getString("RegionID").equals(row.optString("regionid")))
                path = regions.getJSONObject(i).getString("Path");
        return path.contains(request.getString("regionid"));
    }

    // Checks uploaded for a unit or a farmer.
    private int checks(String code) {
        int count = 0;
        for (JSONObject check : tables.get("check").values())
            if (check.optString("prcode").equals(code) || check.optString("farmerguid").equals(code))
                count++;
        return count;
    }

    // The unit photo is the last link with filetype 0 and isonly 1, certificates have filetype 1.
    private JSONObject links(JSONObject result, String code) throws JSONException {
        String picpath = "";
        List<String> certs = new ArrayList<>();
        for (JSONObject link : tables.get("filelink").values()) {
            if (!link.optString("ckid").equals(code))
                continue;
            if (link.optString("filetype").equals("1"))
                certs.add(name(link.optString("filepath")));
            else if (link.optString("filetype").equals("0") && link.optString("isonly").equals("1"))
                picpath = name(link.optString("filepath"));
        }
        return result.put("picpath", picpath).put("certs", String.join(",", certs));
    }

    private static String name(String path) {
        return path.substring(path.lastIndexOf('/') + 1);
    }

    // Keeps the file part of a multipart/form-data body under its file name.
    private String receiveFile(String contentType, byte[] body) throws IOException {
        String boundary = "--" + contentType.substring(contentType.indexOf("boundary=") + 9);
        String text = new String(body, StandardCharsets.ISO_8859_1);
        int part = text.indexOf("name=\"file\"");
        int nameStart = text.indexOf("filename=\"", part) + 10;
        String name = name(new String(text.substring(nameStart, text.indexOf('"', nameStart)).getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
        int start = text.indexOf("\r\n\r\n", part) + 4;
        Files.write(new File(folder, name).toPath(), Arrays.copyOfRange(body, start, text.indexOf("\r\n" + boundary, start)));
        return name;
    }

    // JSON text with non-ASCII characters escaped, so the app reads it in any default charset.
    private static String ascii(String text) {
        StringBuilder builder = new StringBuilder();
        for (char c : text.toCharArray())
            builder.append(c < 128 ? String.valueOf(c) : String.format("\\u%04x", (int) c));
        return builder.toString();
    }
}
