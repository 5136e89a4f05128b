package brasaria.tools.android.http;

import android.os.Handler;

import java.io.File;

/**
 * 一次 HTTP 请求的客户端：update 设置地址，setHeader / setPostValue / SetGet 设置请求，
 * call 发送并返回（或写入文件），isClose 关闭连接。
 */
public abstract class Brasaria_Client {

	/** 设置请求地址（必须先于 setHeader 与 call 调用） */
	public abstract void update(String url);

	/** 通过代理发送 */
	public abstract void setProxy(String host, int port);

	public abstract void setHeader(String key, String value);

	/** 设置请求体，请求改为 POST */
	public abstract void setPostValue(byte[] post);

	/** 去掉请求体，请求改为 GET */
	public abstract void SetGet();

	/** 读写超时（毫秒） */
	public abstract void SetTimeOut(int timeout);

	/** 发送请求并返回响应体 */
	public abstract byte[] call() throws Exception;

	/** 发送请求并把响应体写入文件 Filepath（文件已存在时从其末尾续传） */
	public abstract void call(String Filepath) throws Exception;

	/** 发送请求并把响应体写入 file，进度发给 hander */
	public abstract boolean call(File file, Handler hander, int socketId) throws Exception;

	/** 关闭连接 */
	public abstract void isClose();
}
