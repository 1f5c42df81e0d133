/*
 * Turns server replies about bracelets into beans, lists and Handler messages. Prefixed replies
 * must start with "CZ:" and carry JSON with code, result and msg; a code of zero or more is
 * reported as what 2, and any other code as what -2 with the decoded msg, while plain status-based
 * replies use 10 and -10. updateDevice merges a device object into the MyApplication bracelets
 * list and broadcasts an intent for each sub-list it rebuilds. The two location parsers share the
 * static parsedList, and parseLocations also reads and advances the per-device time stored in
 * timeList. JSON errors are caught and printed, so callers get null, defaults or partial results.
 */
package com.zensatix.shouhuan.util;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.baidu.mapapi.model.LatLng;
import com.zensatix.shouhuan.bean.Alarm;
import com.zensatix.shouhuan.bean.BodyInfo;
import com.zensatix.shouhuan.bean.Bracelet;
import com.zensatix.shouhuan.bean.Contact;
import com.zensatix.shouhuan.bean.GuardianInfo;
import com.zensatix.shouhuan.bean.SafeZone;
import com.zensatix.shouhuan.model.MyApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DeviceParser {

	public static final String TAG = DeviceParser.class.getSimpleName();

	/**
	 * Each location parse replaces this with a fresh list, or null for empty input, so it only
	 * refers to the latest result of parseLocations or parseAllLocations.
	 */
	static List parsedList;

	/**
	 * Returns -1 when the object is null, has no admin key, or holds a value that is not an int.
	 */
	public static int parseAdmin(JSONObject jsonObject) {
		int admin = -1;
		if (jsonObject != null) {
			if (jsonObject.has("admin")) {
				try {
					admin = jsonObject.getInt("admin");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		return admin;
	}

	/**
	 * Same fallback as parseAdmin: -1 for a null object, a missing type key or a value that is not
	 * an int.
	 */
	public static int parseDeviceType(JSONObject jsonObject) {
		int type = -1;
		if (jsonObject != null) {
			if (jsonObject.has("type")) {
				try {
					type = jsonObject.getInt("type");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		return type;
	}

	/**
	 * index names the expected entry in application.bracelets, but the eid in the JSON decides
	 * which entry changes. The guard needs a non-empty list with a non-null entry at index, and
	 * that get runs outside the try, so index must lie within the list. Null JSON or an empty list
	 * gives null.
	 */
	public static Bracelet updateDevice(JSONObject jsonObject, int index,
			Context context) {
		MyApplication application = (MyApplication) context
				.getApplicationContext();
		Bracelet bracelet = null;
		if (application.bracelets != null && application.bracelets.size() != 0
				&& application.bracelets.get(index) != null && jsonObject != null) {
			if (jsonObject != null) {
				// One try covers every key, so a JSONException on any value stops the merge at
				// that key; fields already written stay changed and the entry is still returned.
				try {
					if (jsonObject.has("eid")) {
						// the entry at index may belong to another device; look it up by eid
						if (!jsonObject.getString("eid").equals(
								application.bracelets.get(index).getEid())) {
							index = -1;
							// The scan does not break, so when several entries share the eid, the
							// last one wins.
							for (int i = 0; i < application.bracelets.size(); i++) {
								if (application.bracelets.get(i).getEid()
										.equals(jsonObject.getString("eid"))) {
									index = i;
								}
							}
							// a device no longer in the list: nothing to update
							if (index < 0) {
								return null;
							}
						}
						application.bracelets.get(index).setEid(
								jsonObject.getString("eid"));
					}
					// Scalar fields are copied only when their key is present, and absent keys
					// leave the earlier value on the bracelet.
					if (jsonObject.has("type")) {
						application.bracelets.get(index).setType(
								jsonObject.getInt("type"));
					}
					if (jsonObject.has("rt")) {
						application.bracelets.get(index).setPositionRate(jsonObject.getString("rt"));
					}
					if (jsonObject.has("phone")) {
						application.bracelets.get(index).setPhone(
								jsonObject.getString("phone"));
					}
					if (jsonObject.has("hbi")) {
						application.bracelets.get(index).setHbi(jsonObject.getString("hbi"));
					}
					if (jsonObject.has("op")) {
						application.bracelets.get(index).setOp(jsonObject.getString("op"));
					}
					if (jsonObject.has("watcher")) {
						JSONArray watchers = jsonObject.getJSONArray("watcher");
						// The guardian list is cleared and rebuilt from the array, so an empty
						// array empties it; entries that opt returns as null are skipped.
						application.bracelets.get(index).getGuardians().clear();
						for (int i = 0; i < watchers.length(); i++) {
							JSONObject watcher = (JSONObject) watchers.opt(i);
							if (watcher != null) {
								GuardianInfo info = new GuardianInfo();
								if (watcher.has("id")) {
									info.setId(watcher.getString("id"));
								}
								if (watcher.has("nn")) {
									info.setNickname(ToastUtil.decodeUtf8(watcher
											.getString("nn")));
								}
								if (watcher.has("admin")) {
									info.setAdmin(watcher.getInt("admin"));
								}
								application.bracelets.get(index).getGuardians().add(info);
							}
						}
						// Sent after the list is rebuilt, so receivers read the new guardians;
						// each sub-list below uses its own action string.
						context.sendBroadcast(new Intent(
								"guardian_number_notify_data_changed"));
					}
					if (jsonObject.has("rp")) {
						JSONArray relations = jsonObject.getJSONArray("rp");
						// Contacts are replaced the same way as guardians; name goes through
						// ToastUtil.decodeUtf8, while phone is stored as received.
						application.bracelets.get(index).getContacts().clear();
						for (int i = 0; i < relations.length(); i++) {
							JSONObject relation = (JSONObject) relations
									.opt(i);
							if (relation != null) {
								Contact contact = new Contact();
								if (relation.has("id")) {
									contact.setId(relation.getInt("id"));
								}
								if (relation.has("phone")) {
									contact.setPhone(relation.getString("phone"));
								}
								if (relation.has("name")) {
									contact.setName(ToastUtil.decodeUtf8(relation
											.getString("name")));
								}
								application.bracelets.get(index).getContacts().add(contact);
							}
						}
						context.sendBroadcast(new Intent("relation_notify_data_changed"));
					}
					if (jsonObject.has("wearer")) {
						JSONObject wearer = jsonObject.getJSONObject("wearer");
						if (wearer != null) {
							// Unlike the scalar fields, the wearer is replaced by a new BodyInfo,
							// so any field missing from this object falls back to BodyInfo's
							// defaults instead of keeping the old value.
							BodyInfo info = new BodyInfo();
							if (wearer.has("birth")) {
								info.setBirthday(wearer.getString("birth"));
							}
							if (wearer.has("grade")) {
								info.setGrade(wearer.getInt("grade"));
							}
							if (wearer.has("h")) {
								info.setHeight(wearer.getInt("h"));
							}
							if (wearer.has("sex")) {
								info.setSex(wearer.getInt("sex"));
							}
							if (wearer.has("step")) {
								info.setStep(wearer.getInt("step"));
							}
							if (wearer.has("uname")) {
								info.setName(ToastUtil.decodeUtf8(wearer.getString("uname")));
							}
							if (wearer.has("w")) {
								info.setWeight(wearer.getInt("w"));
							}
							application.bracelets.get(index).setWearer(info);
						}
					}
					if (jsonObject.has("sa")) {
						// The list is cleared before the array is fetched, so if getJSONArray
						// fails the safe zones stay empty and no broadcast is sent.
						application.bracelets.get(index).getSafeZones().clear();
						JSONArray sas = jsonObject.getJSONArray("sa");
						int length = sas.length();
						for (int i = 0; i < length; i++) {
							JSONObject sa = (JSONObject) sas.opt(i);
							if (sa != null) {
								SafeZone safeZone = new SafeZone();
								if (sa.has("id")) {
									safeZone.setFenceId(sa.getInt("id"));
								}
								if (sa.has("lat")) {
									// Coordinates are narrowed from double to float here.
									safeZone.setLatitude((float) sa.getDouble("lat"));
								}
								if (sa.has("lon")) {
									safeZone.setLongitude((float) sa.getDouble("lon"));
								}
								if (sa.has("name")) {
									safeZone.setName(ToastUtil.decodeUtf8(sa.getString("name")));
								}
								if (sa.has("rad")) {
									safeZone.setRadius(sa.getInt("rad"));
								}
								application.bracelets
										.get(index).getSafeZones().add(safeZone);
							}
						}
						context.sendBroadcast(new Intent("notify_data_change"));
					}
					if (jsonObject.has("alarm")) {
						// Same order as safe zones: the alarms are cleared before the array is
						// read.
						application.bracelets.get(index).getAlarms().clear();
						JSONArray alarms = jsonObject.getJSONArray("alarm");
						int length = alarms.length();
						for (int i = 0; i < length; i++) {
							JSONObject alarmJson = (JSONObject) alarms.opt(i);
							if (alarmJson != null) {
								Alarm alarm = new Alarm();
								if (alarmJson.has("id")) {
									alarm.setId(alarmJson.getInt("id"));
								}
								if (alarmJson.has("name")) {
									alarm.setName(ToastUtil.decodeUtf8(alarmJson.getString("name")));
								}
								if (alarmJson.has("time")) {
									alarm.setTime(alarmJson.getString("time"));
								}
								if (alarmJson.has("repeat")) {
									alarm.setRepeat(alarmJson.getInt("repeat"));
								}
								application.bracelets.get(index).getAlarms().add(alarm);
							}
						}
						context.sendBroadcast(new Intent("alarm_notify_data_changed"));
					}
					if (jsonObject.has("hb")) {
						application.bracelets.get(index).setHeartbeat(jsonObject.getLong("hb"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			// Also reached after a caught JSONException, so callers get the entry at the resolved
			// index whether or not every key was applied.
			bracelet = application.bracelets.get(index);
		}
		return bracelet;
	}

	/**
	 * Only severFlag 0 is handled, and any other value returns null. Flag 0 is below 100, so
	 * handleServerData takes its plain-JSON status branch, and the result array is then read as
	 * x/y points.
	 */
	public static List parseLatLngList(String json, Handler handler,
			int severFlag) {
		List list = null;
		if (json != null) {
			switch (severFlag) {
			case 0:
				JSONArray superList = handleServerData(json, handler, severFlag);
				list = parseLatLngs(superList);
				break;
			}
		}
		return list;
	}

	/**
	 * Keeps only objects that carry both eid and admin, each as a Bracelet with just those two
	 * fields. Null or empty input returns null; a failure partway ends the loop and returns the
	 * devices collected so far.
	 */
	public static List parseDevices(JSONArray deviceList) {
		List devices = null;
		if (deviceList != null && deviceList.length() != 0) {
			devices = new ArrayList();
			try {
                for (int i = 0; i < deviceList.length(); i++) {
                	JSONObject bindDevice = (JSONObject) deviceList.opt(i);
                    if (bindDevice != null) {
                        if (bindDevice.has("eid") && bindDevice.has("admin")) {
                            Bracelet bracelet = new Bracelet();
                            bracelet.setEid(bindDevice.getString("eid"));
                            bracelet.setAdmin(bindDevice.getInt("admin"));
                            devices.add(bracelet);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
		}
		return devices;
	}
	
	/**
	 * Each location needs all six keys, and t, ele and step must read as numbers. Only entries
	 * newer than the "t" in timeList.get(index) are kept; that value is cast to Long, so the map
	 * must already hold it.
	 */
	public static List parseLocations(JSONArray originLocations, Handler handler,
			int index, Context context) {
		parsedList = null;
		if(originLocations != null && originLocations.length() != 0) {
			try {
				parsedList = new ArrayList();
                for (int i = 0; i < originLocations.length(); i++) {
                	JSONObject location = (JSONObject) originLocations.opt(i);
                    if (location != null) {
                        if (location.has("ltype") && location.has("t") && location.has("lat") && location.has("lon") && location.has("ele") && location.has("step")) {
                        	// only keep locations newer than the last stored one
                        	if(location.getLong("t") > (Long) ((MyApplication) context.getApplicationContext()).timeList.get(index).get("t")) {
	                        	HashMap map = new HashMap();
	                        	map.put("t", location.getLong("t"));
	                        	map.put("ltype", location.getInt("ltype"));
	                        	map.put("lat", location.getDouble("lat"));
	                        	map.put("lon", location.getDouble("lon"));
	                        	map.put("ele", location.getInt("ele"));
	                        	map.put("step", location.getInt("step"));
	                        	parsedList.add(map);
                        	}
                        }
                    }
                }
                // The stored time becomes the t of the last kept entry in array order. Example:
                // with a stored time of 100 and t values 150, 120 and 90, the entries at 150 and
                // 120 are kept and the stored time becomes 120.
                if(parsedList != null && parsedList.size() > 0) {
                	((MyApplication) context.getApplicationContext()).timeList.get(index).put("t", (Long) ((HashMap) parsedList.get(parsedList.size() - 1)).get("t"));
                }
			} catch (Exception e) {
                // Reached for any exception, including a missing stored time; the loop ends and
                // the partly filled list is still returned.
                e.printStackTrace();
            }
		}
		return parsedList;
	}

	/**
	 * Strips the three-character prefix before parsing. A code of zero or more sends what 2 with
	 * arg1 set to resultIndex and arg2 to braceletIndex, even when no result is present; otherwise
	 * what -2 carries the decoded msg, or a null obj. A reply without the prefix sends nothing and
	 * returns null.
	 */
	public static JSONObject parseResult(String json, Handler handler,
			int resultIndex, int braceletIndex) {
		JSONObject deviceInfo = null;
		if (json != null) {
			try {
				if (isValidResponse(json)) {
					JSONObject jsonObject = new JSONObject(json.substring(3));
					if (jsonObject.has("code") && jsonObject.getInt("code") >= 0) {
						if (jsonObject.has("result")) {
							deviceInfo = jsonObject.getJSONObject("result");
						}
						Message message = handler.obtainMessage();
						message.what = 2;
						message.arg1 = resultIndex;
						message.arg2 = braceletIndex;
						handler.sendMessage(message);
					} else {
						Message message = handler.obtainMessage();
						message.what = -2;
						if (jsonObject.has("msg")) {
							message.obj = ToastUtil.decodeUtf8(jsonObject.getString("msg"));
						}
						handler.sendMessage(message);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return deviceInfo;
	}

	/**
	 * True only when the first three characters are exactly "CZ:", matched case-sensitively; null
	 * and shorter strings give false.
	 */
	public static boolean isValidResponse(String jsonStr) {
		boolean b = false;
		if (jsonStr != null && jsonStr.length() >= 3) {
			String signalString = jsonStr.substring(0, 3);
			if (signalString.equals("CZ:")) {
				b = true;
			}
		}
		return b;
	}

	/**
	 * -1 stands for a null object, a missing hb key or a value that getLong cannot read.
	 */
	public static long getHeartbeat(JSONObject jsonObject) {
		long heartbeat = -1;
		if (jsonObject != null) {
			if (jsonObject.has("hb")) {
				try {
					heartbeat = jsonObject.getLong("hb");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		return heartbeat;
	}

	/**
	 * x becomes the first LatLng argument and y the second, so x is taken as latitude. Both pass
	 * through float, which drops digits beyond float precision. Each entry has its own try, so one
	 * bad entry is skipped without ending the loop. Null or empty input returns null.
	 */
	public static List parseLatLngs(JSONArray latlngArray) {
		List latlngs = null;
		if (latlngArray != null && latlngArray.length() != 0) {
			latlngs = new ArrayList();
			for (int i = 0; i < latlngArray.length(); i++) {
				JSONObject xyObject = (JSONObject) latlngArray.opt(i);
				if (xyObject != null) {
					if (xyObject.has("x") && xyObject.has("y")) {
						try {
							float x = (float) xyObject.getDouble("x");
							float y = (float) xyObject.getDouble("y");
							latlngs.add(new LatLng(x, y));
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
			}
		}
		return latlngs;
	}
	
	/**
	 * Same key check and map layout as parseLocations, but every complete entry is kept and
	 * timeList is neither read nor updated.
	 */
	public static List parseAllLocations(JSONArray originLocations, Handler handler,
			int index, Context context) {
		parsedList = null;
		if(originLocations != null && originLocations.length() != 0) {
			try {
				parsedList = new ArrayList();
				int length = originLocations.length();
                for (int i = 0; i < length; i++) {
                	JSONObject location = (JSONObject) originLocations.opt(i);
                    if (location != null) {
                        if (location.has("ltype") && location.has("t") && location.has("lat") && location.has("lon") && location.has("ele") && location.has("step")) {
                        	HashMap map = new HashMap();
                        	map.put("t", location.getLong("t"));
                        	map.put("ltype", location.getInt("ltype"));
                        	map.put("lat", location.getDouble("lat"));
                        	map.put("lon", location.getDouble("lon"));
                        	map.put("ele", location.getInt("ele"));
                        	map.put("step", location.getInt("step"));
                        	parsedList.add(map);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
		}
		return parsedList;
	}

	/**
	 * Unlike parseResult, this builds a single message, sets arg1 on both the success and the
	 * failure path, and leaves arg2 unset; the code alone decides whether what is 2 or -2.
	 */
	public static JSONObject parseSimpleResult(String json, Handler handler,
			int resultIndex) {
		JSONObject deviceInfo = null;
		if (json != null) {
			try {
				if (isValidResponse(json)) {
					JSONObject jsonObject = new JSONObject(json.substring(3));
					Message message = handler.obtainMessage();
					message.arg1 = resultIndex;
					if (jsonObject.has("code") && jsonObject.getInt("code") >= 0) {
						if (jsonObject.has("result")) {
							deviceInfo = jsonObject.getJSONObject("result");
						}
                        message.what = 2;
					} else {
						message.what = -2;
						if (jsonObject.has("msg")) {
							message.obj = ToastUtil.decodeUtf8(jsonObject.getString("msg"));
						}
					}
					handler.sendMessage(message);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return deviceInfo;
	}

	/**
	 * Returns null unless ver, time, url and des are all present; each value is read as a string.
	 */
	public static HashMap parseVersionInfo(JSONObject jsonObject) {
		HashMap map = null;
		if (jsonObject != null) {
			try {
				if (jsonObject.has("ver") && jsonObject.has("time")
						&& jsonObject.has("url") && jsonObject.has("des")) {
					map = new HashMap();
					map.put("ver", jsonObject.getString("ver"));
					map.put("time", jsonObject.getString("time"));
					map.put("url", jsonObject.getString("url"));
					map.put("des", jsonObject.getString("des"));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return map;
	}

	/**
	 * Returns a two-slot array whenever json is non-null, even for an unprefixed or failed reply,
	 * and in that case both slots are null; only null json returns null. Slot 0 holds result and
	 * slot 1 holds bindcode, and the success message carries this same array as obj.
	 */
	public static String[] parseBindResult(String json, Handler handler,
			int resultIndex) {
		String array[] = new String[2];
		if (json != null) {
			try {
				if (isValidResponse(json)) {
					JSONObject jsonObject = new JSONObject(json.substring(3));
					if (jsonObject.has("code") && jsonObject.getInt("code") >= 0) {
						if (jsonObject.has("result")) {
							array[0] = jsonObject.getString("result");
						}
						if (jsonObject.has("bindcode")) {
							array[1] = jsonObject.getString("bindcode");
						}
						Message message = handler.obtainMessage();
						message.what = 2;
						message.arg1 = resultIndex;
						message.obj = array;
						handler.sendMessage(message);
					} else {
						Message message = handler.obtainMessage();
						message.what = -2;
						message.obj = jsonObject.has("msg") ? ToastUtil.decodeUtf8(jsonObject
								.getString("msg")) : null;
						handler.sendMessage(message);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return json != null ? array : null;
	}

	/**
	 * originTag picks the format: 100 or more expects a "CZ:"-prefixed reply with a code, and
	 * smaller tags expect plain JSON with a status. On a prefixed success, optional messages are
	 * queued in this order before the final what 2: 1006 with userinfo, 1000 when refresh is 1,
	 * then 1001 with the bind data.
	 */
	public static JSONArray handleServerData(String json, Handler handler,
			int originTag) {
		JSONArray superList = null;
		if (json != null) {
			if (originTag >= 100) {
				try {
					if (isValidResponse(json)) {
						JSONObject jsonObject = new JSONObject(json.substring(3));
						if (jsonObject.has("code") && jsonObject.getInt("code") >= 0) {
							if (jsonObject.has("result")) {
								superList = jsonObject.getJSONArray("result");
							}
							if (jsonObject.has("userinfo")) {
								Message message = handler.obtainMessage();
								message.what = 1006;
								JSONObject userInfo = jsonObject
										.getJSONObject("userinfo");
								Bundle bundle = new Bundle();
								if (userInfo.has("nickname")) {
									bundle.putString("nickname", ToastUtil.decodeUtf8(userInfo
											.getString("nickname")));
								}
								if (userInfo.has("mobile")) {
									bundle.putString("mobile",
											userInfo.getString("mobile"));
								}
								message.setData(bundle);
								handler.sendMessage(message);
							}
							if (jsonObject.has("refresh")) {
								if (jsonObject.getInt("refresh") == 1) {
									Message message = handler.obtainMessage();
									message.what = 1000;
									handler.sendMessage(message);
								}
							}
							if (jsonObject.has("bind")) {
								Message message = handler.obtainMessage();
								message.what = 1001;
								JSONObject bindingInfo = jsonObject
										.getJSONObject("bind");
								Bundle b = new Bundle();
								if (bindingInfo.has("bid")) {
									// The bid value is stored under the key "brace", so receivers
									// must read that key, not "bid".
									b.putString("brace", bindingInfo.getString("bid"));
								}
								if (bindingInfo.has("ic")) {
									b.putString("ic", bindingInfo.getString("ic"));
								}
								if (bindingInfo.has("t")) {
									b.putString("t", bindingInfo.getString("t"));
								}
								message.setData(b);
								handler.sendMessage(message);
							}

							// Queued after the optional messages, with arg1 carrying originTag.
							Message message = handler.obtainMessage();
							message.what = 2;
							message.arg1 = originTag;
							handler.sendMessage(message);
						} else {
							Message message = handler.obtainMessage();
							message.what = -2;
							message.arg1 = originTag;
							message.obj = jsonObject.has("msg") ? ToastUtil.decodeUtf8(jsonObject
									.getString("msg")) : null;
							handler.sendMessage(message);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				try {
					// This branch does not check for the prefix and parses the whole string.
					// Status 0 sends what 10 even without a result; any other status sends -10
					// with msg as received, not decoded; a missing status sends nothing and
					// returns null.
					JSONObject jsonObj = new JSONObject(json);
					if (jsonObj.has("status")) {
						if (jsonObj.getInt("status") == 0) {
							if (jsonObj.has("result")) {
								superList = jsonObj.getJSONArray("result");
							}
							handler.sendEmptyMessage(10);
						} else {
							Message message = handler.obtainMessage();
							message.what = -10;
							message.obj = jsonObj.has("msg") ? jsonObj.getString("msg")
									: null;
							handler.sendMessage(message);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		return superList;
	}

}
