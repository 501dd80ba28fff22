/*
 * Request payload that Gson maps for js_ajax: a stream file path, a raw body, form values, and a
 * field-name-to-path map of files.
 */
package com.spring.czycloud.bean;

import android.content.Context;

import com.spring.czycloud.util.FileUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class AjaxDataBean {

    private String stream;
    private String body;
    private Map<String, String> values;
    private Map<String, String> files;

    public String getStream() {
        return stream;
    }

    public void setStream(String stream) {
        this.stream = stream;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public Map<String, String> getValues() {
        return values;
    }

    public void setValues(Map<String, String> values) {
        this.values = values;
    }

    /**
     * Resolves each stored path with FileUtil.getRealPath, parses the result as a URI and keeps
     * its path part as the File. Returns null, not an empty map, when files is null or empty.
     */
    public Map<String, File> getFiles(Context context) {
        Map<String, File> fileMap = null;
        if (files != null && files.size() > 0) {
            fileMap = new HashMap<>();
            for (Map.Entry<String, String> entry : files.entrySet()) {
                String realFilePath = FileUtil.getRealPath(context, entry.getValue());
                File file = new File(android.net.Uri.parse(realFilePath).getPath());
                fileMap.put(entry.getKey(), file);
            }
        }
        return fileMap;
    }

    public void setFiles(Map<String, String> files) {
        this.files = files;
    }
}
