/*
 * Holds a request's form fields and file parts in insertion order, with files and fileNames
 * sharing keys. toString prints the fields and only the file names, e.g. {a=1} files={pic=p.jpg}.
 */
package com.privevia.network.http;

import java.io.File;
import java.util.LinkedHashMap;

/**
 * 请求参数: 普通参数和文件参数
 */
public class HttpParams {

    final LinkedHashMap<String, String> urlParams = new LinkedHashMap<>();
    final LinkedHashMap<String, File> files = new LinkedHashMap<>();
    final LinkedHashMap<String, String> fileNames = new LinkedHashMap<>();

    @Override
    public String toString() {
        return files.isEmpty() ? urlParams.toString() : urlParams.toString() + " files=" + fileNames;
    }
}
