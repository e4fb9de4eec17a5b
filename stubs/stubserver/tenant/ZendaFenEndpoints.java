// Part of the stand-in tenant server (see TenantServer): the file store an applet page talks to with
// the SDK's uploadFile (multipart, the file in the part "file", other form fields beside it) and
// downloadNetworkFile calls. Files are kept per enterprise (the "folder" field names a folder inside
// it) and are read back by the name the upload answered with; the signed-in user is not required,
// as the page sends its own headers.
package stubserver.tenant;

import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class ZendaFenEndpoints {

    /** The "file" part: its file name, then its content up to the next boundary line. */
    static final Pattern FILE_PART = Pattern.compile(
            "name=\"file\"; filename=\"([^\"]*)\"\\r?\\n(?:[^\\r\\n]+\\r?\\n)*\\r?\\n(.*?)\\r?\\n--", Pattern.DOTALL);

    private final Map<String, String> files = new HashMap<>();

    private ZendaFenEndpoints() {
    }

    public static void register(Router router) {
        ZendaFenEndpoints store = new ZendaFenEndpoints();
        router.on("POST", "napi/applet/file/upload", store::upload);
        router.on("GET", "napi/applet/file/*", store::download);
    }

    private Reply upload(Call call) {
        Matcher file = FILE_PART.matcher(call.body);
        if (!file.find() || file.group(1).isEmpty()) {
            return Reply.fail(400, "No file in the upload");
        }
        String folder = call.part("folder");
        String name = (call.space != null ? call.space + "/" : "")
                + (folder != null && !folder.isEmpty() ? folder + "/" : "")
                + call.directory().token(4) + "_" + file.group(1);
        synchronized (this) {
            files.put(name, file.group(2));
        }
        JSONObject result = new JSONObject(true);
        result.put("name", name);
        result.put("size", file.group(2).length());
        return Reply.ok(result);
    }

    private Reply download(Call call) {
        String name = (call.space != null ? call.space + "/" : "") + call.path.substring("napi/applet/file/".length());
        String content;
        synchronized (this) {
            content = files.get(name);
        }
        return content == null ? Reply.fail(404, "No such file") : Reply.json(content);
    }
}
