/*
 * Reads an input stream to the end into a byte array, copying it through a 4096-byte buffer. The
 * stream is closed whether reading succeeds or throws.
 */
package brasaria.android.configure;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 文件读取工具
 */
public class Brasaria_FileUtils {

    /**
     * 读完输入流的全部内容并关闭它
     */
    public static byte[] read(InputStream inputStream) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = inputStream.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return out.toByteArray();
        } finally {
            inputStream.close();
        }
    }
}
