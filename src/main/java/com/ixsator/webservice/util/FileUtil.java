/*
 * Decodes Base64 file content and writes the raw bytes to a path.
 */
package com.ixsator.webservice.util;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Base64;

public class FileUtil {

    /**
     * 将 base64 编码的文件解码后写到 targetPath
     */
    public static void decoderBase64File(String base64Code, String targetPath) throws IOException {
        // The stream creates or truncates the target before decoding, so invalid Base64 leaves an
        // empty file behind.
        try (FileOutputStream out = new FileOutputStream(targetPath)) {
            out.write(Base64.getDecoder().decode(base64Code));
        }
    }
}
