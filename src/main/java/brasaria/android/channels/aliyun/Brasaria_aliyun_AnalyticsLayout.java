/*
 * Runs network diagnostics (HTTP, ping, TCP ping and MTR traces) through the NetworkDiagnosis
 * singleton from the com.aliyun.sls library and shows the parsed results as text in a full-screen
 * dialog; a static path fires the same probes but drops their results. onCreate sets the layout
 * and calls initViews, which binds views, creates parseInfo and passes the config array to
 * BrasariaNetAnalytics. Each config entry becomes one keyed entry in parseInfo, seeded with
 * loading markers; probe callbacks overwrite those markers and call RefreshMsg, which redraws the
 * whole TextView on the UI thread. Failed HTTP, ping or TCP ping results start an MTR trace whose
 * hops are condensed into Router, CommunityNet, Telecommunications and Server entries.
 */
package brasaria.android.channels.aliyun;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.aliyun.sls.android.network_diagnosis.INetworkDiagnosis.Callback;
import com.aliyun.sls.android.network_diagnosis.INetworkDiagnosis.Type;
import com.aliyun.sls.android.network_diagnosis.NetworkDiagnosis;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_GetResId;
import brasaria.tools.android.logs.Logs;

public class Brasaria_aliyun_AnalyticsLayout extends Dialog implements View.OnClickListener {
	private static final String Log_Tag = "Brasaria_aliyun_AnalyticsLayout  ==>";

	private Button mBrasaria_copy;
	private TextView mBrasaria_NetData;
	private ImageButton mBrasaria_return;
	private ClipboardManager mBrasaria_cm;
	private ClipData mBrasaria_ClipData;
	private Context mContext;
	/**
	 * Display model shared by every callback: keys are an entry's http_url or host, and values
	 * hold title plus http, ping, tcp_ping and mtr results or the loading marker. It stays null
	 * until initViews creates it.
	 */
	private JSONObject parseInfo;
	private Boolean isDisplayUI = false;

	public Brasaria_aliyun_AnalyticsLayout(Context context) {
		super(context);
		mContext = context;
	}

	/**
	 * Fire-and-forget probing: one background thread handles the default check list from
	 * netInitData (skipped when that string is empty), and a second handles configData. Each array
	 * element must be a JSON object string for justRequest.
	 */
	public static void BrasariaNetMonitor(final JSONArray configData) {
		String default_Check_Item = Brasaria_Entry_Model.getInstance().netInitData.getDefault_Check_Item();
		final String default_check_item = default_Check_Item;
		if (default_Check_Item.equals("")) {
		} else {
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						// The default list is itself a JSON array string; if it does not parse,
						// the empty catch drops the whole list silently, while the configData
						// thread still runs.
						JSONArray gameConData = new JSONArray(default_check_item);
						Logs.i(Log_Tag, "gameConData:" + gameConData);
						for (int i = 0; i < gameConData.length(); i++) {
							try {
								Brasaria_aliyun_AnalyticsLayout.justRequest(gameConData.getString(i));
							} catch (JSONException e1) {
								Logs.i(Log_Tag, "jsonarray is error");
							}
						}
					} catch (JSONException e1) {
					}
				}
			}).start();
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				for (int i = 0; i < configData.length(); i++) {
					try {
						Brasaria_aliyun_AnalyticsLayout.justRequest(configData.getString(i));
					} catch (JSONException e) {
						Logs.i(Log_Tag, "jsonarray is error");
					}
				}
			}
		}).start();
	}

	/**
	 * Rebuilds the full text from parseInfo on each call rather than appending a delta, so a
	 * callback that changes one entry also redraws all the others. The work is posted to
	 * Brasaria_Entry_Model.mActivity's UI thread because diagnosis callbacks call this from
	 * outside it.
	 */
	private void RefreshMsg() {
		Brasaria_Entry_Model.mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mBrasaria_NetData.setText("");
				try {
					Iterator<?> iterator = parseInfo.keys();
					while (iterator.hasNext()) {
						String key = iterator.next().toString();
						String s = parseInfo.getString(key);

						// Each replace puts a newline before every quoted probe key, so each probe
						// result begins its own line; for example {"title":"a","ping":{...}}
						// becomes {"title":"a",\n"ping":{...}}.
						if (s.contains("\"http\"")) {
							s = s.replace("\"http\"", "\n\"http\"");
						}
						if (s.contains("\"ping\"")) {
							s = s.replace("\"ping\"", "\n\"ping\"");
						}
						if (s.contains("\"tcp_ping\"")) {
							s = s.replace("\"tcp_ping\"", "\n\"tcp_ping\"");
						}
						if (s.contains("\"mtr\"")) {
							s = s.replace("\"mtr\"", "\n\"mtr\"");
						}
						mBrasaria_NetData.append(s);
						// Each entry ends with CRLF plus an extra LF, which leaves a blank line
						// between entries.
						mBrasaria_NetData.append("\r\n");
						mBrasaria_NetData.append("\n");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		});
	}

	/**
	 * Starts each probe whose flag is the string "1"; missing flags default to "0". The callbacks
	 * are empty, so results are discarded. Unlike newConfigJsonString, this runs MTR whenever mtr
	 * is "1", even when http_url is set.
	 */
	public static void justRequest(String configString) {
		try {
			JSONObject configObject = new JSONObject(configString);
			Logs.i(Log_Tag, "justRequest");
			Logs.i(Log_Tag, configString);
			String http = "0";
			if (configObject.has("http")) {
				http = configObject.getString("http");
			}
			String ping = "0";
			if (configObject.has("ping")) {
				ping = configObject.getString("ping");
			}
			String tcpping = "0";
			if (configObject.has("tcp_ping")) {
				tcpping = configObject.getString("tcp_ping");
			}

			// When a flag is on, its target key (http_url or host) must be present, or getString
			// throws and the remaining probes for this entry are skipped by the catch.
			if (http.equals("1")) {
				if (!configObject.getString("http_url").equals("")) {
					NetworkDiagnosis.getInstance().http(configObject.getString("http_url"),
							new Callback() {
								@Override
							public void onComplete(Type type, String s) {
								}
							});
				}
			}
			if (ping.equals("1")) {
				if (!configObject.getString("host").equals("")) {
					NetworkDiagnosis.getInstance().ping(configObject.getString("host"),
							new Callback() {
								@Override
							public void onComplete(Type type, String s) {
								}
							});
				}
			}
			// tcp_port must be present as decimal integer text for Integer.parseInt.
			if (tcpping.equals("1")) {
				if (!configObject.getString("host").equals("")) {
					NetworkDiagnosis
							.getInstance()
							.tcpPing(configObject.getString("host"),
									Integer.parseInt(configObject.getString("tcp_port")), new Callback() {
										@Override
							public void onComplete(Type type, String s) {
									}
									});
				}
			}
			if (configObject.has("mtr")) {
				if (configObject.getString("mtr").equals("1")) {
					if (!configObject.getString("host").equals("")) {
						NetworkDiagnosis.getInstance().mtr(configObject.getString("host"),
								new Callback() {
									@Override
							public void onComplete(Type type, String s) {
									}
								});
					}
				}
			}

		} catch (JSONException e) {
			Logs.i(Log_Tag, "justRequest is error");
		}
	}

	@SuppressWarnings("unused")
	private static void mtrReq(JSONObject req) {
		try {
			if (!req.getString("host").equals("")) {
				NetworkDiagnosis.getInstance().mtr(req.getString("host"), new Callback() {
					@Override
					public void onComplete(Type type, String s) {

					}
				});
			}
		} catch (JSONException e1) {
			Logs.i(Log_Tag, "mtrReq is error");
		}
	}

	/**
	 * Traces the route to req's host and stores a condensed summary under the entry's key:
	 * http_url when ishttp, otherwise host. It runs when the config's mtr is "1" or when mtreq
	 * forces it; callers pass true after a failed probe. An empty host returns without doing
	 * anything.
	 */
	private void mtrRequest(final JSONObject req, boolean mtreq, final boolean ishttp) {
		Logs.i(Log_Tag, "mtrRequest req:" + req);
		try {
			String mtr = "";
			if (req.has("mtr")) {
				mtr = req.getString("mtr");
			}
			if (req.getString("host").equals("")) {
				return;
			}
			// The loading marker is written before the trace starts, so the entry must already
			// exist in parseInfo; if it does not, getJSONObject throws and no trace is launched.
			if (mtr.equals("1") || mtreq) {
				if (ishttp) {
					this.parseInfo.getJSONObject(req.getString("http_url")).put("mtr", "加载中...");
				} else {
					this.parseInfo.getJSONObject(req.getString("host")).put("mtr", "加载中...");
				}
				NetworkDiagnosis.getInstance().mtr(req.getString("host"), new Callback() {

					@Override
					public void onComplete(Type type, String s) {
						if (s != null) {
							Logs.i(Log_Tag, "paths s :" + s);
							try {
								boolean bFlag = false;
								JSONObject mtrInfo = new JSONObject();
								JSONObject mtrJson = new JSONObject(s);
								// Only results that carry "host" are condensed; anything else
								// leaves bFlag false and falls through to the marker cleanup
								// below.
								if (mtrJson.has("host")) {
									String localip = "";
									// client_ip is the device's own address as reported in the
									// result, and it is used to find the device's hop in the
									// route.
									if (mtrJson.has("netInfo")) {
										JSONObject netInfo = mtrJson.getJSONObject("netInfo");
										if (netInfo.has("client_ip")) {
											localip = netInfo.getString("client_ip");
										}
									}

									if (mtrJson.has("paths")) {
										Logs.i(Log_Tag, "paths length :" + mtrJson.getJSONArray("paths").length());
										JSONArray jsa = mtrJson.getJSONArray("paths");
										// Every path writes to the same Router, CommunityNet,
										// Telecommunications and Server keys, so a later path with
										// results overwrites the summary of an earlier one.
										for (int i = 0; i < jsa.length(); i++) {
											JSONObject jso = (JSONObject) jsa.get(i);
											if (jso.has("result")) {
												JSONArray jArray = (JSONArray) jso.get("result");
												if (jArray != null && jArray.length() > 0) {
													bFlag = true;
													// Router is always the first hop of the route.
													JSONObject ipvt = new JSONObject();
													if (jArray.getJSONObject(0).has("avg")) {
														ipvt.put("avg", jArray.getJSONObject(0).getLong("avg"));
													}
													if (jArray.getJSONObject(0).has("ip")) {
														ipvt.put("ip", jArray.getJSONObject(0).getString("ip"));
													}
													mtrInfo.put("Router", ipvt);
													// Stops at the first boundary hop. If a hop equals
													// client_ip, CommunityNet is that hop and
													// Telecommunications is the next hop, or the same
													// hop when it is last. Otherwise the boundary is the
													// first hop with a public address, as tested below.
													for (int j = 0; j < jArray.length(); j++) {
														JSONObject jTemp = (JSONObject) jArray.getJSONObject(j);
														Logs.i(Log_Tag, "jTemp:" + jTemp);
														if (jTemp.has("ip")) {
															Logs.i(Log_Tag, "jTemp ip :" + jTemp);
															if (localip.equals(jTemp.getString("ip"))) {
																JSONObject ipvt1 = new JSONObject();
																if (jTemp.has("avg")) {
																	ipvt1.put("avg", jTemp.getLong("avg"));
																}
																if (jTemp.has("ip")) {
																	ipvt1.put("ip", jTemp.getString("ip"));
																}
																mtrInfo.put("CommunityNet", ipvt1);

																JSONObject ipvt2 = new JSONObject();

																if (j == jArray.length() - 1) {
																	if (jArray.getJSONObject(j).has("avg")) {
																		ipvt2.put("avg",
																				jArray.getJSONObject(j).getLong("avg"));
																	}
																	if (jArray.getJSONObject(j).has("ip")) {
																		ipvt2.put("ip",
																				jArray.getJSONObject(j).getString("ip"));
																	}
																} else {
																	if (jArray.getJSONObject(j + 1).has("avg")) {
																		ipvt2.put("avg", jArray.getJSONObject(j + 1)
																				.getLong("avg"));
																	}
																	if (jArray.getJSONObject(j + 1).has("ip")) {
																		ipvt2.put("ip",
																				jArray.getJSONObject(j + 1).getString(
																						"ip"));
																	}
																}
																mtrInfo.put("Telecommunications", ipvt2);
																break;
															} else {
																Logs.i(Log_Tag,
																		"jTemp ip ==  :" + jTemp.getString("ip"));

																String ip = jTemp.getString("ip");
																// Splitting on a literal dot assumes dotted IPv4
																// text; reading ipStrs[1] requires at least two
																// parts.
																String[] ipStrs = ip.split("[.]");

																Logs.i(Log_Tag, "jTemp ipStrs0 :" + ipStrs[0]);

																// first hop outside the private address ranges
																if (!ipStrs[0].equals("100")
																		&& !ipStrs[0].equals("10")
																		&& !ipStrs[0].equals("192")
																		&& !ipStrs[0].equals("172")
																		|| ipStrs[0].equals("192")
																		&& !ipStrs[1].equals("168")
																		|| ipStrs[0].equals("172")
																		&& (Integer.parseInt(ipStrs[1]) < 16
																		|| Integer.parseInt(ipStrs[1]) > 31)) {
																	JSONObject ipvt1 = new JSONObject();
																	if (j > 0) {
																		if (jArray.getJSONObject(j - 1).has("avg")) {
																			ipvt1.put("avg", jArray.getJSONObject(j - 1)
																					.getLong("avg"));
																		}
																		if (jArray.getJSONObject(j - 1).has("ip")) {
																			ipvt1.put("ip", jArray.getJSONObject(j - 1)
																					.getString("ip"));
																		}
																	} else {
																		if (jArray.getJSONObject(j).has("avg")) {
																			ipvt1.put("avg",
																					jArray.getJSONObject(j).getLong("avg"));
																		}
																		if (jArray.getJSONObject(j).has("ip")) {
																			ipvt1.put("ip",
																					jArray.getJSONObject(j).getString("ip"));
																		}
																	}
																	mtrInfo.put("CommunityNet", ipvt1);

																	JSONObject ipvt2 = new JSONObject();
																	if (jTemp.has("avg")) {
																		ipvt2.put("avg", jTemp.getLong("avg"));
																	}
																	if (jTemp.has("ip")) {
																		ipvt2.put("ip", jTemp.getString("ip"));
																	}
																	mtrInfo.put("Telecommunications", ipvt2);
																	break;
																}
															}
														}
													}
													// Server is always the last hop, whether or not a
													// boundary hop was found.
													JSONObject ipvt3 = new JSONObject();
													if (jArray.getJSONObject(jArray.length() - 1).has("avg")) {
														ipvt3.put("avg",
																jArray.getJSONObject(jArray.length() - 1).getLong("avg"));
													}
													if (jArray.getJSONObject(jArray.length() - 1).has("ip")) {
														ipvt3.put("ip",
																jArray.getJSONObject(jArray.length() - 1).getString("ip"));
													}
													mtrInfo.put("Server", ipvt3);
												}
											} else if (jso.has("errCode")) {
												// Error details are recorded only in mtrInfo, and
												// mtrInfo is stored only when bFlag is set. A trace
												// in which every path failed therefore shows "{}"
												// rather than its errCode.
												mtrInfo.put("errCode", jso.getString("errCode"));
												if (jso.has("errMsg")) {
													mtrInfo.put("errMsg", jso.getString("errMsg"));
												}
											} else {
												mtrInfo.put("errCode", "unknown error");
											}
										}
									}
								}
								// When the entry is not HTTP-keyed, the summary is stored under
								// the host echoed in the trace result, not under req's host, so
								// the two must match for the entry to be found.
								if (bFlag) {
									if (ishttp) {
										parseInfo.getJSONObject(req.getString("http_url")).put("mtr", mtrInfo);
									} else {
										parseInfo.getJSONObject(mtrJson.getString("host")).put("mtr", mtrInfo);
									}
								} else {
									// The result is replaced with "{}" only while the loading
									// marker is still shown, so a summary stored by an earlier
									// trace is kept.
									if (ishttp) {
										String tmpMTR = parseInfo.getJSONObject(req.getString("http_url"))
												.getString("mtr");
										if (tmpMTR.equals("加载中...")) {
											parseInfo.getJSONObject(req.getString("http_url")).put("mtr", "{}");
										}
									} else {
										String tmpMTR = parseInfo.getJSONObject(mtrJson.getString("host")).getString(
												"mtr");
										if (tmpMTR.equals("加载中...")) {
											parseInfo.getJSONObject(mtrJson.getString("host")).put("mtr", "{}");
										}
									}
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						} else {
							// A null result marks the trace as "error" under the same key choice
							// as a successful one.
							try {
								if (ishttp) {
									parseInfo.getJSONObject(req.getString("http_url")).put("mtr", "error");
								} else {
									parseInfo.getJSONObject(req.getString("host")).put("mtr", "error");
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						// Runs for every outcome, including parse failures, so the display never
						// stays behind parseInfo.
						RefreshMsg();
					}
				});
			}
		} catch (JSONException e) {
			Logs.i(Log_Tag, "configString is error");
		}

	}

	/**
	 * Builds the display entry for one config string, shows it with loading markers, then launches
	 * each enabled probe. Each callback fills in its own field of the entry.
	 */
	private void newConfigJsonString(String configString) {
		Logs.i(Log_Tag, configString);
		try {
			JSONObject configObject = new JSONObject(configString);
			JSONObject info = new JSONObject();
			// Title priority is title, then http_url, then host:tcp_port, then host; for example
			// {"host":"a","tcp_port":"80"} gives the title "a:80".
			if (configObject.has("title")) {
				info.put("title", configObject.getString("title"));
			} else {
				if (configObject.has("http_url")) {
					info.put("title", configObject.getString("http_url"));
				} else if (configObject.has("tcp_port")) {
					info.put("title", configObject.getString("host") + ":" + configObject.getString("tcp_port"));
				} else if (configObject.has("host")) {
					info.put("title", configObject.getString("host"));
				}
			}
			String http = "0";
			if (configObject.has("http")) {
				http = configObject.getString("http");
				if (http.equals("1")) {
					if (!configObject.getString("http_url").equals("")) {
						info.put("http", "加载中...");
					}
				}
			}
			String ping = "0";
			if (configObject.has("ping")) {
				ping = configObject.getString("ping");
				if (ping.equals("1")) {
					if (!configObject.getString("host").equals("")) {
						info.put("ping", "加载中...");
					}
				}
			}
			String tcpping = "0";
			if (configObject.has("tcp_ping")) {
				tcpping = configObject.getString("tcp_ping");
				if (tcpping.equals("1")) {
					if (!configObject.getString("host").equals("")) {
						info.put("tcp_ping", "加载中...");
					}
				}
			}
			// The entry key is http_url only when HTTP probing is on and the URL is non-empty;
			// otherwise it is host. A missing host throws here, and then no probe is launched.
			if (http.equals("1")) {
				if (!configObject.getString("http_url").equals("")) {
					parseInfo.put(configObject.getString("http_url"), info);
				} else {
					parseInfo.put(configObject.getString("host"), info);
				}
			} else {
				parseInfo.put(configObject.getString("host"), info);
			}
			// Shows the loading markers before any probe result arrives.
			RefreshMsg();
			if (http.equals("1")) {
				if (!configObject.getString("http_url").equals("")) {
					NetworkDiagnosis.getInstance().http(configObject.getString("http_url"),
							new Callback() {
								@Override
							public void onComplete(Type type, String s) {
									if (s != null) {
										Logs.i(Log_Tag, "s is not null, s:" + s);
										try {
											JSONObject httpObject = new JSONObject(s);
											Logs.i(Log_Tag, "parseInfo is not null, parseInfo:"
													+ parseInfo.toString());
											JSONObject info = new JSONObject();
											// An HTTP result that has "domain" updates the entry
											// only if it is still keyed by http_url. Whenever
											// errCode is present, errMessage must be present too,
											// or getString throws and the entry keeps its loading
											// marker.
											if (httpObject.has("domain")
													&& parseInfo.has(configObject.getString("http_url"))) {
												if (httpObject.has("errCode")) {
													info.put("httpErrCode", httpObject.getString("errCode"));
													info.put("httpErrMessage", httpObject.getString("errMessage"));
													parseInfo.getJSONObject(configObject.getString("http_url"))
															.put("http", info);
													// ishttp=true makes the MTR summary land under
													// http_url, which matches this entry's key.
													mtrRequest(configObject, true, true);
												} else {
													if (httpObject.has("httpCode")) {
														info.put("httpCode", httpObject.getString("httpCode"));
													}
													if (httpObject.has("firstByteTime")) {
														info.put("httpFirstByteTime",
																httpObject.getString("firstByteTime"));
													}
													if (httpObject.has("allByteTime")) {
														info.put("httpAllByteTime",
																httpObject.getString("allByteTime"));
													}
													if (httpObject.has("requestTime")) {
														info.put("httpRequestTime",
																httpObject.getString("requestTime"));
													}
													parseInfo.getJSONObject(configObject.getString("http_url"))
															.put("http", info);
													Logs.i(Log_Tag, "prseInfo.getJSONObje, parseInfo:"
															+ parseInfo.toString());
												}
											} else if (httpObject.has("errCode")) {
												info.put("httpErrCode", httpObject.getString("errCode"));
												info.put("httpErrMessage", httpObject.getString("errMessage"));
												parseInfo.getJSONObject(configObject.getString("http_url")).put("http",
														info);
												mtrRequest(configObject, true, true);
											} else {
												// A result with neither domain nor errCode replaces
												// the loading marker with an empty object.
												parseInfo.getJSONObject(configObject.getString("http_url")).put("http",
														info);
											}
										} catch (JSONException e) {
											Logs.i(Log_Tag, "result is error, error:" + e.toString());
											e.printStackTrace();
										}
									} else {
										Logs.i(Log_Tag, "s is null, type:" + type.toString());
									}
									RefreshMsg();
								}
							});
				}
			}
			if (ping.equals("1")) {
				if (!configObject.getString("host").equals("")) {
					NetworkDiagnosis.getInstance().ping(configObject.getString("host"),
							new Callback() {
								@Override
							public void onComplete(Type type, String s) {
									if (s != null) {
										Logs.i(Log_Tag, "ping s: " + s);
										try {
											JSONObject info = new JSONObject();
											JSONObject jsonObject = new JSONObject(s);
											// Ping results are filed under the host echoed in the
											// result, so they land only in host-keyed entries.
											// Otherwise the getJSONObject below throws and the
											// result is dropped through the catch.
											if (parseInfo.has(jsonObject.getString("host"))) {
												if (jsonObject.has("responseNum")) {
													// Loss rate is loss divided by count; for example 2
													// of 10 gives 0.2. A count of 0 yields a non-finite
													// double, which JSONObject.put rejects with
													// JSONException, so that result is dropped.
													info.put("pingLossRate",
															jsonObject.getDouble("loss") / jsonObject.getDouble("count"));
													// No responses at all forces an MTR trace keyed by
													// host.
													if (jsonObject.getInt("responseNum") <= 0) {
														mtrRequest(configObject, true, false);
													}
												}
												info.put("pingAvg", jsonObject.getInt("avg"));
												info.put("pingMax", jsonObject.getInt("max"));
											}
											parseInfo.getJSONObject(jsonObject.getString("host")).put("ping", info);
										} catch (JSONException e) {
											e.printStackTrace();
										}
									}
									RefreshMsg();
								}
							});
				}
			}
			if (tcpping.equals("1")) {
				if (!configObject.getString("host").equals("")) {
					NetworkDiagnosis
							.getInstance()
							.tcpPing(configObject.getString("host"),
									Integer.parseInt(configObject.getString("tcp_port")), new Callback() {
										@Override
							public void onComplete(Type type, String s) {
											if (s != null) {
												Logs.i(Log_Tag, "tcpping s: " + s);
												try {
													JSONObject info = new JSONObject();
													JSONObject jsonObject = new JSONObject(s);
													if (parseInfo.has(jsonObject.getString("host"))) {
														if (jsonObject.has("responseNum")) {
															// Same rule as ping: zero responses forces an MTR
															// trace, and results are stored only when the entry
															// is keyed by the echoed host.
															if (jsonObject.getInt("responseNum") <= 0) {
																mtrRequest(configObject, true, false);
															}
														}
														info.put("tcppingAvg", jsonObject.getInt("avg"));
														info.put("tcppingMax", jsonObject.getInt("max"));
														parseInfo.getJSONObject(jsonObject.getString("host")).put(
																"tcp_ping", info);
													}
												} catch (JSONException e) {
													e.printStackTrace();
												}
											}
											RefreshMsg();
										}
									});
				}
			}
			// A standalone trace runs only for entries without a URL; HTTP entries get their trace
			// from the HTTP error path instead. http_url must be present, even if empty, or
			// getString throws here.
			if (configObject.has("mtr")) {
				if (configObject.getString("mtr").equals("1")) {
					if (configObject.getString("http_url").equals("")) {
						mtrRequest(configObject, false, false);
					}
				}
			}

		} catch (JSONException e) {
			Logs.i(Log_Tag, "configString is error");
		}
	}

	/**
	 * Each element is handled independently, so one malformed element is logged and the rest still
	 * run. parseInfo must already exist.
	 */
	public void BrasariaNetAnalytics(final JSONArray ConfigData, boolean isdisplayUI) {
		isDisplayUI = isdisplayUI;
		for (int i = 0; i < ConfigData.length(); i++) {
			try {
				newConfigJsonString(ConfigData.getString(i));
			} catch (JSONException e) {
				Logs.i(Log_Tag, "jsonarray is error");
			}
		}
	}

	/**
	 * Back dismisses the dialog only on key-up, and its down and multiple events are consumed so
	 * default handling does not act on them as well. Search and Menu are swallowed in both phases.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_UP) {
			if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
				this.dismiss();
				return true;
			}
			if (event.getKeyCode() == KeyEvent.KEYCODE_SEARCH) {
				return true;
			}
			if (event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
				return true;
			}
		}

		if (event.getAction() == KeyEvent.ACTION_DOWN || event.getAction() == KeyEvent.ACTION_MULTIPLE) {
			if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
				return true;
			}
			if (event.getKeyCode() == KeyEvent.KEYCODE_SEARCH) {
				return true;
			}
			if (event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
				return true;
			}
		}
		return super.dispatchKeyEvent(event);
	}

	/**
	 * Resource IDs are looked up by name at runtime through Brasaria_GetResId, so this must run
	 * after setContentView, or findViewById finds nothing.
	 */
	public void initViews() {
		mBrasaria_copy = (Button) findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_aliyun_network_copy", "id"));
		mBrasaria_copy.setOnClickListener(this);

		mBrasaria_return = (ImageButton) findViewById(Brasaria_GetResId.GetId(mContext,
				"brasaria_aliyun_network_return", "id"));
		mBrasaria_return.setOnClickListener(this);

		mBrasaria_NetData = (TextView) findViewById(Brasaria_GetResId.GetId(mContext,
				"brasaria_aliyun_network_parsedata", "id"));
		mBrasaria_NetData.setVerticalScrollBarEnabled(true); // 设置垂直滚动条
		mBrasaria_NetData.setHorizontallyScrolling(false); // 设置是否可以水平移动（相当于自动换行）

		// Must be created before BrasariaNetAnalytics, which writes entries into it.
		parseInfo = new JSONObject();

		Brasaria_aliyun_AnalyticsLayout.this.BrasariaNetAnalytics(Brasaria_aliyun_Charging.ConfigJsonData(), true);
	}

	@Override
	public void onClick(View v) {
		if (v == mBrasaria_return) {
			this.dismiss();
		} else if (v == mBrasaria_copy) {
			// Copies whatever text is currently rendered, including entries that still show
			// loading markers.
			String s = mBrasaria_NetData.getText().toString();
			mBrasaria_cm = (ClipboardManager) Brasaria_Entry_Model.mActivity
					.getSystemService(Context.CLIPBOARD_SERVICE);
			mBrasaria_ClipData = ClipData.newPlainText("mBrasaria_NetData", s);
			mBrasaria_cm.setPrimaryClip(mBrasaria_ClipData);
			Toast.makeText(Brasaria_Entry_Model.mActivity, "Content copied", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Touches outside do not close the dialog; only Back or the return button dismisses it.
		this.setCanceledOnTouchOutside(false);
		Logs.i("info", Log_Tag + "onCreate ");
		// The Android Window API requires requestFeature to be called before setContentView adds
		// content.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		setContentView(Brasaria_GetResId.GetId(mContext, "brasaria_aliyun_network_analytics", "layout"));
		// The window size is set after the content so the dialog fills the screen instead of
		// wrapping its layout.
		getWindow().setLayout(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
		initViews();
	}
}
