/*
 * Sends HTTP/1.0 requests over a raw SSLSocket, either straight to the URL's host or to a host and
 * port set by setProxy, and returns the body as bytes or writes it into a file. update runs init,
 * which splits the URL into Host, the connect host and port, and the path, and creates the request
 * header table, so update must run before setHeader. Both call methods build the request with
 * getHeader, read header lines until the blank line, parse them with setRepHeader, and on 301 or
 * 302 re-run init with the Location value and recurse. The socket field is shared across calls,
 * and isClose closes whatever it holds.
 */
package brasaria.tools.android.http;

import android.annotation.SuppressLint;
import android.os.Handler;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.Principal;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import brasaria.tools.android.logs.Logs;

public class Brasaria_SSLClientProxy_ex extends Brasaria_Client {
	public static final String TAG = "brasaria_https";
	
	/**
	 * Recursive redirect calls overwrite this field, so each call keeps its own reference in
	 * current and closes that one in its finally block.
	 */
	private SSLSocket socket;
	/**
	 * proxy and posts are the host and port actually connected to; Host goes into the Host and
	 * X-Online-Host headers, and URL is the request path.
	 */
	private String proxy, Host, URL;
	/**
	 * Read timeout in milliseconds applied with setSoTimeout, default 30000 (30 s).
	 */
	private int TimeOut = 30000;
	private int posts;
	/**
	 * Once set by setProxy, init keeps the proxy host and port instead of deriving them from each
	 * URL, redirect targets included.
	 */
	private boolean isProxy;
	private byte[] postss = null;
	private Hashtable<String, String> ht, htRep;
	private String Type = "GET";

	@Override
	public void SetGet() {
		postss = null;
		Type = "GET";
	}

	@Override
	public void SetTimeOut(int timeout) {
		this.TimeOut = timeout;
	}

	/**
	 * Resumable download: an existing file sends a range from its length (a 5000-byte file sends
	 * "bytes=5000-"); only 200 and 206 are accepted, and writing starts at the file's end only on
	 * 206, otherwise at offset 0.
	 */
	@Override
	public void call(String Filepath) throws Exception{
		
			File file = new File(Filepath);
			if (file.exists()) {
				Logs.i(TAG, "filepath exists");
				// The range goes into the shared header table before getHeader runs, and stays
				// there for the redirected request and later calls.
				setHeader("RANGE", "bytes=" + file.length() + "-");

			}else{
				Logs.i(TAG, "filepath  not exists");
				file.createNewFile();
			}

			
			Vector<String> vts = new Vector<String>();
			// Server certificates are checked by the platform default trust manager, then
			// verifyHostname finishes the handshake and checks the name before any request byte is
			// written.
			SSLContext sc = SSLContext.getInstance("SSL");
			sc.init(null, new TrustManager[] { new TrustAnyTrustManager() },
					new java.security.SecureRandom());

			SSLSocketFactory factory = sc.getSocketFactory();
			socket = (SSLSocket) factory.createSocket(proxy, posts);
			SSLSocket current = socket;
			try {
			socket.setTcpNoDelay(true);
			socket.setSoTimeout(TimeOut);
			verifyHostname(socket, proxy);

			InputStream is = socket.getInputStream();
			OutputStream os = socket.getOutputStream();

			byte[] bt = getHeader().getBytes();
			os.write(bt, 0, bt.length);
			if (postss != null)
				os.write(postss, 0, postss.length);
			os.flush();

			// read the response header line by line up to the empty line
			StringBuffer sb = new StringBuffer();
			int i;
			boolean isHeader = true;
			// CR (13) is dropped and LF (10) ends a line; an empty line ends the header. Reading
			// one byte at a time leaves the stream at the first body byte, and each byte is cast
			// straight to a char.
			while (isHeader && (i = is.read()) > -1) {
				if (i != 13) {
					if (i != 10) {
						sb.append((char) i);
					} else {
						if (sb.toString().equals("")) {
							isHeader = false;
							setRepHeader(vts);
						} else {
							vts.addElement(sb.toString());
							sb = new StringBuffer();
						}
					}
				}
			}

		
			// The Location value re-inits Host, URL, connect host and port, then the recursion
			// opens a new socket; this response's body is never read.
			if (getCode(vts) == 301 || getCode(vts) == 302) {
				Logs.i(TAG, "302 moved");
				init(htRep.get("LOCATION"));
				call(Filepath);
			}
			else {

				int code = getCode(vts);
				if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL) {
					throw new IOException("Unexpected response code " + code);
				}
				// Mode "rw" opens the file without truncating it.
				RandomAccessFile raf = new RandomAccessFile(Filepath, "rw");
				try {
				
				// resume after the bytes already on disk when the server returns partial content
				if(code == HttpURLConnection.HTTP_PARTIAL){
					Logs.i(TAG, "Brasaria_SSLClientProxy_ex, download file raf.seek to " + file.length());
					raf.seek(file.length());
				}
				int len = 0;
				bt = new byte[1024];
				// The body is read until the server closes the stream, not up to any
				// Content-Length.
				while ((len = is.read(bt)) > -1) {
					raf.write(bt, 0, len);
				}
				} finally {
					raf.close();
				}
				 Logs.i(TAG, "Brasaria_SSLClientProxy_ex, download file is success...");

			}

			os.close();
			is.close();

				// After a redirect, socket holds the inner call's already closed socket, so the
				// finally block is what closes this call's own.
				isClose();
			} finally {
				current.close();
			}
	}

	/**
	 * Same exchange as the file download, but the body is collected in memory; a redirect returns
	 * the recursive result, since the redirect response's body is never read.
	 */
	@Override
	@SuppressLint("TrulyRandom") 
	public byte[] call() throws UnknownHostException, IOException,
			SocketTimeoutException, Exception {
		Vector<String> vts = new Vector<String>();
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		Logs.i(TAG, "create new socket");
		
			SSLContext sc = SSLContext.getInstance("SSL");
			sc.init(null, new TrustManager[] { new TrustAnyTrustManager() },
					new java.security.SecureRandom());

			SSLSocketFactory factory = sc.getSocketFactory();
			socket = (SSLSocket) factory.createSocket(proxy, posts);
			SSLSocket current = socket;
			try {
			socket.setTcpNoDelay(true);
			socket.setSoTimeout(TimeOut);
			verifyHostname(socket, proxy);

			InputStream is = socket.getInputStream();
			OutputStream os = socket.getOutputStream();

			byte[] bt = getHeader().getBytes();
			os.write(bt, 0, bt.length);
			if (postss != null)
				os.write(postss, 0, postss.length);
			os.flush();

			// read the response header line by line up to the empty line
			StringBuffer sb = new StringBuffer();
			int i;
			boolean isHeader = true;
			while (isHeader && (i = is.read()) > -1) {
				if (i != 13) {
					if (i != 10) {
						sb.append((char) i);
					} else {
						if (sb.toString().equals("")) {
							isHeader = false;
							setRepHeader(vts);
						} else {
							vts.addElement(sb.toString());
							sb = new StringBuffer();
						}
					}
				}
			}

			byte[] redirected = null;
			if (getCode(vts) == 301 || getCode(vts) == 302) {
				Logs.i(TAG, "302 moved");
				init(htRep.get("LOCATION"));
				redirected = call();
			} else {
				int len = 0;
				bt = new byte[128];
				
				while ((len = is.read(bt)) > -1) {
					bos.write(bt, 0, len);
				}
				bos.flush();
			}

			os.close();
			is.close();

				isClose();
				
				// An empty body on a non-redirect response returns null, not an empty array.
				if(bos.size()>0){
					byte[] b = bos.toByteArray();
					bos.close();
					return b;
				}else{
					bos.close();
					return redirected;
				}
			} finally {
				current.close();
			}

	}

	/**
	 * 设置是否为代理服务
	 */
	@Override
	public void setProxy(String host, int port) {
		posts = port;
		proxy = host;
		isProxy = true;
	}

	/**
	 * 返回状态码
	 */
	private int getCode(Vector<String> vts) {
		// The code is the second space-separated token of the status line, e.g. "HTTP/1.1 206
		// Partial Content" gives 206; no lines gives 404.
		if (vts != null && vts.size() >= 1) {
			String temp = vts.elementAt(0);
			String[] strs = temp.split(" ");
			return Integer.parseInt(strs[1]);
		}
		return HttpURLConnection.HTTP_NOT_FOUND;
	}

	/**
	 * 获取请求头
	 */
	private String getHeader() {
		// When proxied, this header is put into the shared table on every request and stays there.
		if (isProxy) { 
			setHeader("X-Online-Host", Host);
		}

		StringBuffer sb = new StringBuffer(Type);
		sb.append(" ");
		sb.append(URL);
		// The request line always names HTTP/1.0, and Content-Length is always sent, 0 when there
		// is no POST body.
		sb.append(" HTTP/1.0");
		sb.append("\r\n");
		// Hashtable enumeration order is unspecified, so header order in the request can vary.
		Enumeration<String> en = ht.keys();
		while (en.hasMoreElements()) {
			String key = en.nextElement();
			String value = ht.get(key);
			sb.append(key);
			sb.append(": ");
			sb.append(value);
			sb.append("\r\n");
		}

		if (postss != null) {
			sb.append("Content-Length");
			sb.append(": ");
			sb.append(postss.length);
			sb.append("\r\n");
		}else{
			sb.append("Content-Length");
			sb.append(": ");
			sb.append(0);
			sb.append("\r\n");
		}
		sb.append("\r\n");

		String request = sb.toString();
		Logs.i(TAG, "//////////////////set header start///////////////////");
		Logs.i(TAG,request);
		 Logs.i(TAG, "//////////////////set header end///////////////////");

		return request;
	}

	@SuppressLint("DefaultLocale")
	private void init(String url) {
		 Logs.i(TAG, "Brasaria_ClientProxy, url == " + url);
		url = url.replaceAll("&amp;", "&");
		if ((url.toUpperCase()).startsWith("HTTPS://"))
			url = url.substring("https://".length());
		int index = url.indexOf("/");
		index = index > 0 ? index : url.length();

		Host = url.substring(0, index);

		if (!isProxy) {
			proxy = Host;
			posts = 443;
			if (Host.indexOf(":") > -1) {
				proxy = Host.substring(0, Host.indexOf(":"));
				posts = Integer.parseInt(Host.substring(Host.indexOf(":") + 1));
			}
		}
		URL = url.substring(index);

		if (ht == null) {
			ht = new Hashtable<String, String>();
		}
		// The table is reused across inits, so only Host is replaced and earlier headers such as
		// RANGE carry over.
		ht.put("Host", Host);
	}

	/**
	 * Logs chosen certificate fields; only client-chain checks call it.
	 */
	private void print(X509Certificate cert) {

		int version = cert.getVersion();
		String SigAlgName = cert.getSigAlgName();
		String type = cert.getType();
		PublicKey key = cert.getPublicKey();
		String algorithm = key.getAlgorithm();
		BigInteger serialnum = cert.getSerialNumber();
		Principal principal = cert.getIssuerDN();
		String name = principal.getName();
		Logs.i(TAG, "version=" + version + ", sinname=" + SigAlgName
				+ ", type=" + type + ", algorname=" + algorithm
				+ ", serialnum=" + serialnum + ", principalname=" + name);
	}

	/**
	 * Client checks only log each certificate, while server checks go to the first
	 * X509TrustManager of the default factory built with a null KeyStore, i.e. the platform's
	 * default trusted CAs.
	 */
	class TrustAnyTrustManager implements X509TrustManager {

		@Override
		public void checkClientTrusted(X509Certificate[] chain, String authType)
				throws CertificateException {
			Logs.i(TAG, " checkClientTrusted");
			if (chain != null) {

				for (int i = 0; i < chain.length; i++) {
					X509Certificate cert = chain[i];
					print(cert);
				}

			}
		}

		@Override
		public void checkServerTrusted(X509Certificate[] chain, String authType)
				throws CertificateException {
			// validate the server chain against the platform's trusted CAs
			try {
				TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
				tmf.init((KeyStore) null);
				for (TrustManager manager : tmf.getTrustManagers()) {
					if (manager instanceof X509TrustManager) {
						((X509TrustManager) manager).checkServerTrusted(chain, authType);
						// Only the first X509 manager is consulted; if there is none, the loop
						// falls through to the exception below.
						return;
					}
				}
			} catch (CertificateException e) {
				throw e;
			} catch (GeneralSecurityException e) {
				throw new CertificateException(e);
			}
			throw new CertificateException("No default X509TrustManager");
		}

		@Override
		public X509Certificate[] getAcceptedIssuers() {
			Logs.i(TAG, "get acceptedissuer");
			return null;
		}

	}

	/**
	 * The explicit handshake gives the session its peer certificates; the name checked is the host
	 * connected to, which is the proxy after setProxy, not Host.
	 */
	private void verifyHostname(SSLSocket sslSocket, String host) throws IOException {
		sslSocket.startHandshake();
		if (!HttpsURLConnection.getDefaultHostnameVerifier().verify(host, sslSocket.getSession())) {
			isClose();
			throw new SSLPeerUnverifiedException("Hostname " + host + " not verified");
		}
	}

	/**
	 * Close errors are logged and swallowed, so callers never see them.
	 */
	@Override
	public void isClose() {
		if (socket != null && !socket.isClosed()) {
			try {
				socket.close();
			} catch (IOException e) {
				Logs.i(TAG, "Close Socket is error, ex == " + e);
			}
		}
	}

	@Override
	public void setHeader(String key, String value) {
		// Needs the table from init, so update must come first; keys are case-sensitive and a
		// repeated key replaces the older value.
		ht.put(key, value);
	}

	@Override
	public void setPostValue(byte[] post) {
		// The body is written right after the header, whose Content-Length comes from its length;
		// SetGet clears it.
		postss = post;
		Type = "POST";
	}

	@Override
	public void update(String url) {
		init(url);
	}

	@SuppressLint("DefaultLocale")
	private void setRepHeader(Vector<String> vts) {
		htRep = new Hashtable<String, String>();

		 Logs.i(TAG, "////////////////////setRepHeader is start///////////////");
		Logs.i(TAG,vts.elementAt(0));
		for (int i = 1; i < vts.size(); i++) {
			String s = vts.elementAt(i);
			Logs.i(TAG, s);

			int index = s.indexOf(": ");
			if (index > -1) {
				String key = s.substring(0, index);
				key = key.toUpperCase();
				String value = s.substring(index + 2);
				htRep.put(key, value);
			}
		}
		 Logs.i(TAG, "///////////////////setRepHeader is end//////////////////");
	}

	@Override
	public boolean call(File file, Handler hander, int socketId) throws Exception {
		// Ignores its arguments and always reports false.
		return false;
	}
}
