/*
 * Sends wakeup-word changes to the DDS agent's bus client and reads stored wakeup values back
 * through it. Each public method except handleWakeup and setWakeupCallback first calls
 * checkInitComplete. Update methods then turn their input into JSON, through a WakeupJsonFactory
 * writer, WakeupIntentJsonBuilder, or inline code in the deprecated array methods. They publish
 * that JSON sticky on a command topic, usually with an option of "add", "remove" or "update"; the
 * clear methods send "clear" or a category name instead. For command and shortcut words, the first
 * word's increment flag chooses both the writer type and whether the topic gets an
 * "_increment_wakeup" suffix. Reads go through getLocalValue's "get" RPC, and handleWakeup turns
 * the registered callback's JSON result into the RPC reply.
 */
package com.quavador.dui.dds.agent.wakeup.word;

import android.text.TextUtils;

import com.quavador.ailog.AILog;
import com.quavador.dui.BusClient;
import com.quavador.dui.dds.DDS;
import com.quavador.dui.dds.agent.wakeup.WakeupCallback;
import com.quavador.dui.dds.exceptions.DDSNotInitCompleteException;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 唤醒词管理，通过总线发布唤醒词的更新
 */

public class WakeupWordProxy {

	/**
	 * Stays null until setWakeupCallback is called. While it is null, handleWakeup returns null
	 * without calling anything.
	 */
	private WakeupCallback wakeupCallback;

	/**
	 * 唤醒处理
	 *
	 * @param params 唤醒详情
	 * @return 回调返回的结果，无回调或无结果时为null
	 */
	public BusClient.RPCResult handleWakeup(final JSONObject params) {
		// The callback's JSONObject is serialized to a string for the RPC reply. For example, a
		// callback returning {"ok":true} yields an RPCResult carrying the text {"ok":true}. A null
		// result from the callback also gives a null reply.
		if (wakeupCallback != null) {
			final JSONObject data = this.wakeupCallback.onWakeup(params);
			if (data != null) {
				return new BusClient.RPCResult(data.toString());
			}
		}
		return null;
	}

	/**
	 * Replaces any earlier callback. Passing null switches wakeup handling back to returning null.
	 */
	public void setWakeupCallback(WakeupCallback wakeupCallback) {
		this.wakeupCallback = wakeupCallback;
	}

	/**
	 * Intents are published on their own topic through the three-argument publish, so no option
	 * string is sent.
	 */
	public void updateWakeupWords(List<WakeupWordIntent> intents) throws DDSNotInitCompleteException {
		checkInitComplete();
		final JSONArray array = WakeupIntentJsonBuilder.buildIntentArray(intents);
		// An empty intent array skips publishing and logging entirely, so the call becomes a
		// silent no-op.
		if (array.length() > 0) {
			publishWakeupUpdate("updateWakeupWords", "command://sys.action.update_wakeupword", array.toString());
		}
	}

	/**
	 * 添加主唤醒词,至少传入一个唤醒词
	 *
	 * @param words 待添加的主唤醒词词列表
	 */
	public void addMainWakeupWords(List<WakeupWord> words)
			throws DDSNotInitCompleteException {
		checkInitComplete();
		// The writer gets the API name and the ADD_MAIN type. If it yields an empty array, nothing
		// is published or logged.
		JSONArray array = WakeupJsonFactory.createWriter("addMainWakeupWords", WakeupType.ADD_MAIN).toJsonArray(words);
		if (array.length() > 0) {
			// All main-word operations share the update_mainword topic; only the option string
			// differs ("add", "remove", "update", "clear"). Subscribers must therefore read the
			// option to tell them apart.
			publishWakeupUpdate("addMainWakeupWords", "command://sys.action.update_mainword", array.toString(), "add");
		}
	}

	/**
	 * 删除主唤醒词
	 *
	 * @param words 待删除的唤醒词列表
	 */
	public void removeMainWakeupWords(List<WakeupWord> words)
			throws DDSNotInitCompleteException {
		checkInitComplete();
		// Removal uses the same topic as adding, with the REMOVE_MAIN writer type and the option
		// "remove".
		JSONArray array = WakeupJsonFactory.createWriter("removeMainWakeupWords", WakeupType.REMOVE_MAIN).toJsonArray(words);
		if (array.length() > 0) {
			publishWakeupUpdate("removeMainWakeupWords", "command://sys.action.update_mainword", array.toString(), "remove");
		}
	}

	/**
	 * 设置主唤醒词,至少传入一个唤醒词
	 *
	 * @param words 待设置的唤醒词列表
	 */
	public void updateMainWakeupWords(
			List<WakeupWord> words)
			throws DDSNotInitCompleteException {

		checkInitComplete();
		JSONArray array =
				WakeupJsonFactory.createWriter("updateMainWakeupWords", WakeupType.UPDATE_MAIN).toJsonArray(words);
		if (array.length() > 0) {
			publishWakeupUpdate("updateMainWakeupWords", "command://sys.action.update_mainword", array.toString(), "update");
		}
	}

	/**
	 * 清除主唤醒词
	 */
	public void clearMainWakeupWords() throws DDSNotInitCompleteException {
		checkInitComplete();
		// Clearing needs no word list. It publishes an empty message with the option "clear"
		// directly rather than through publishWakeupUpdate, so no debug log line is written.
		final BusClient busClient = DDS.getInstance().getAgent().getBusClient();
		if (null != busClient) {
			busClient.publishSticky("command://sys.action.update_mainword", "", "clear");
		} else {
			AILog.e("WakeupWordProxy", "clearCommandWakeupWord failed due to null busclient");
		}
	}

	/**
	 * 添加快速启动词,至少传入一个唤醒词
	 *
	 * @param words 待添加的快速启动词列表
	 */
	public void addQuickStartWords(List<WakeupWord> words)
			throws DDSNotInitCompleteException {
		checkInitComplete();
		// Quick-start words mirror the main-word methods but use the update_quickstart topic and
		// the ADD_QUICKSTART writer type.
		JSONArray array =
				WakeupJsonFactory.createWriter("addQuickStartWords", WakeupType.ADD_QUICKSTART).toJsonArray(words);
		if (array.length() > 0) {
			publishWakeupUpdate("addQuickStartWords", "command://sys.action.update_quickstart", array.toString(), "add");
		}
	}

	/**
	 * 删除快速启动词
	 *
	 * @param words 待删除的唤醒词列表
	 */
	public void removeQuickStartWords(List<WakeupWord> words)
			throws DDSNotInitCompleteException {
		checkInitComplete();
		JSONArray array =
				WakeupJsonFactory.createWriter("removeQuickStartWords", WakeupType.REMOVE_QUICKSTART).toJsonArray(words);
		if (array.length() > 0) {
			publishWakeupUpdate("removeQuickStartWords", "command://sys.action.update_quickstart", array.toString(), "remove");
		}
	}

	/**
	 * 设置快速启动词,至少传入一个唤醒词
	 *
	 * @param words 待设置的快速启动词列表
	 */
	public void updateQuickStartWords(
			List<WakeupWord> words)
			throws DDSNotInitCompleteException {

		checkInitComplete();
		JSONArray array =
				WakeupJsonFactory.createWriter("updateQuickStartWords", WakeupType.UPDATE_QUICKSTART).toJsonArray(words);
		if (array.length() > 0) {
			publishWakeupUpdate("updateQuickStartWords", "command://sys.action.update_quickstart", array.toString(), "update");
		}
	}

	/**
	 * 清除快速启动词
	 */
	public void clearQuickStartWords() throws DDSNotInitCompleteException {
		checkInitComplete();
		// An empty message with the option "clear" on the quick-start topic, as
		// clearMainWakeupWords does on the main-word topic.
		final BusClient busClient = DDS.getInstance().getAgent().getBusClient();
		if (null != busClient) {
			busClient.publishSticky("command://sys.action.update_quickstart", "", "clear");
		} else {
			AILog.e("WakeupWordProxy", "clearQuickStartWord failed due to null busclient");
		}
	}

	/**
	 * 设置附属唤醒(辅词)
	 */
	public void updateMinorWakeupWord(WakeupWord word)
			throws DDSNotInitCompleteException {
		checkInitComplete();
		// The minor word is a single object, not an array, so the skip condition is a null result
		// rather than an empty array. It goes out on the rename topic with no option.
		JSONObject job =
				WakeupJsonFactory.createWriter("updateMinorWakeupWord", WakeupType.UPDATE_MINOR).toJson(word);
		if (job != null) {
			publishWakeupUpdate("updateMinorWakeupWord", "command://sys.action.rename", job.toString());
		}
	}

	/**
	 * 设置命令词唤醒词,至少传入一个唤醒词
	 *
	 * @param words 待设置的唤醒词列表
	 */
	public void updateCommandWakeupWords(
			List<WakeupWord> words)
			throws DDSNotInitCompleteException {
		checkInitComplete();
		JSONArray array =
				WakeupJsonFactory.createWriter("updateCommandWakeupWords", toAddUpdateIncrementType(WakeupType.UPDATE_COMMAND, words)).toJsonArray(words);
		if (array.length() > 0) {
			publishWakeupUpdate("updateCommandWakeupWords", appendIncrementSuffix("command://sys.action.update_cmdword", words), array.toString(), "update");
		}
	}

	/**
	 * 添加命令词唤醒词,至少传入一个唤醒词
	 *
	 * @param words 待添加的命令词列表
	 */
	public void addCommandWakeupWords(List<WakeupWord> words)
			throws DDSNotInitCompleteException {
		checkInitComplete();
		JSONArray array =
				WakeupJsonFactory.createWriter("addCommandWakeupWords", toAddUpdateIncrementType(WakeupType.ADD_COMMAND, words)).toJsonArray(words);
		if (array.length() > 0) {
			publishWakeupUpdate("addCommandWakeupWords", appendIncrementSuffix("command://sys.action.update_cmdword", words), array.toString(), "add");
		}
	}

	/**
	 * 移除命令词唤醒词,至少传入一个唤醒词
	 *
	 * @param words 待移除的命令词列表
	 */
	public void removeCommandWakeupWords(List<WakeupWord> words)
			throws DDSNotInitCompleteException {
		checkInitComplete();
		JSONArray array =
				WakeupJsonFactory.createWriter("removeCommandWakeupWords", toRemoveIncrementType(WakeupType.REMOVE_COMMAND, words)).toJsonArray(words);
		if (array.length() > 0) {
			publishWakeupUpdate("removeCommandWakeupWords", appendIncrementSuffix("command://sys.action.update_cmdword", words), array.toString(), "remove");
		}
	}

	/**
	 * 设置打断唤醒词
	 */
	public void updateShortcutWakeupWords(
			List<WakeupWord> words)
			throws DDSNotInitCompleteException {
		checkInitComplete();
		JSONArray array =
				WakeupJsonFactory.createWriter("updateShortcutWakeupWords", toAddUpdateIncrementType(WakeupType.UPDATE_SHORTCUT, words)).toJsonArray(words);
		if (array.length() > 0) {
			publishWakeupUpdate("updateShortcutWakeupWords", appendIncrementSuffix("command://sys.action.update_fixword", words), array.toString(), "update");
		}
	}

	/**
	 * 添加打断唤醒词
	 */
	public void addShortcutWakeupWords(List<WakeupWord> words)
			throws DDSNotInitCompleteException {
		checkInitComplete();
		JSONArray array =
				WakeupJsonFactory.createWriter("addShortcutWakeupWords", toAddUpdateIncrementType(WakeupType.ADD_SHORTCUT, words)).toJsonArray(words);
		if (array.length() > 0) {
			publishWakeupUpdate("addShortcutWakeupWords", appendIncrementSuffix("command://sys.action.update_fixword", words), array.toString(), "add");
		}
	}

	/**
	 * 移除打断唤醒词
	 */
	public void removeShortcutWakeupWords(List<WakeupWord> words)
			throws DDSNotInitCompleteException {
		checkInitComplete();
		// REMOVE_SHORTCUT becomes REMOVE_SHORTCUT_INCREMENT when the first word is flagged "true".
		JSONArray array =
				WakeupJsonFactory.createWriter("removeShortcutWakeupWords", toRemoveIncrementType(WakeupType.REMOVE_SHORTCUT, words)).toJsonArray(words);
		if (array.length() > 0) {
			publishWakeupUpdate("removeShortcutWakeupWords", appendIncrementSuffix("command://sys.action.update_fixword", words), array.toString(), "remove");
		}
	}

	/**
	 * 获取唤醒词，未设置时返回null
	 *
	 * @return 唤醒词
	 */
	public String[] getWakeupWords() throws DDSNotInitCompleteException {
		checkInitComplete();
		// The stored value is a single string with words joined by "|".
		String words = getLocalValue("/local_keys/wakeup_word");
		if (!TextUtils.isEmpty(words)) {
			// The pipe is escaped because String.split takes a regex, where a bare | means
			// alternation. Example: "a|b" gives ["a","b"], "a" gives ["a"], and null or "" gives
			// null. Java's split drops trailing empty pieces, so "a|" gives ["a"].
			if (words.contains("|")) {
				return words.split("\\|");
			} else {
				return new String[]{words};
			}
		}

		return null;
	}

	/**
	 * Only requires that initialization has started, not completed. The public readers call
	 * checkInitComplete before this anyway. Returns null when the bus client is null or the RPC
	 * has no retval.
	 */
	private String getLocalValue(String key) throws DDSNotInitCompleteException {
		checkInitStarted();
		BusClient busClient = DDS.getInstance().getAgent().getBusClient();
		if (null != busClient) {
			// Issues a synchronous RPC on the local key path with the method name "get", and
			// converts the returned retval into a String.
			BusClient.RPCResult result = busClient.call(key, "get");
			if (null != result.retval) {
				return new String(result.retval);
			}
		}
		return null;
	}

	/**
	 * 获取设置附属唤醒词（辅词）
	 *
	 * @return 辅词名称，未设置时为null
	 */
	public String getMinorWakeupWord() throws DDSNotInitCompleteException {
		checkInitComplete();
		// The minor word is stored as a JSON object whose "name" field holds the word.
		String word = getLocalValue("/local_keys/wakeup_minorword");

		String name = null;
		if (!TextUtils.isEmpty(word)) {
			try {
				// optString returns "" when "name" is absent, and the final check turns that into
				// null. Example: {"name":"x"} gives "x", {"pinyin":"y"} gives null. Malformed JSON
				// prints a stack trace and also ends in null.
				name = new JSONObject(word).optString("name");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return !TextUtils.isEmpty(name) ? name : null;
	}

	/**
	 * 清除命令词唤醒词
	 */
	public void clearCommandWakeupWords() throws DDSNotInitCompleteException {
		checkInitComplete();
		final BusClient busClient = DDS.getInstance().getAgent().getBusClient();
		if (null != busClient) {
			// Same clear pattern as the other clear methods: an empty message with the option
			// "clear", here on the command-word topic.
			busClient.publishSticky("command://sys.action.update_cmdword", "", "clear");
		} else {
			AILog.e("WakeupWordProxy", "clearCommandWakeupWord failed due to null busclient");
		}
	}

	/**
	 * 清除打断唤醒词
	 */
	public void clearShortcutWakeupWords() throws DDSNotInitCompleteException {
		checkInitComplete();
		final BusClient busClient = DDS.getInstance().getAgent().getBusClient();
		if (null != busClient) {
			// Clears shortcut words on the update_fixword topic with an empty message and the
			// option "clear".
			busClient.publishSticky("command://sys.action.update_fixword", "", "clear");
		} else {
			AILog.e("WakeupWordProxy", "clearShortCutWakeupWord failed due to null busclient");
		}
	}

	/**
	 * 清除命令词增量唤醒词
	 */
	public void clearCommandIncrementWakeup() throws DDSNotInitCompleteException {
		checkInitComplete();
		final BusClient busClient = DDS.getInstance().getAgent().getBusClient();
		if (null != busClient) {
			// For increment clearing, the second argument picks the category: "command" here,
			// "interrupt" in clearShortcutIncrementWakeup, and nothing at all in
			// clearIncrementWakeup. No option argument is passed.
			busClient.publishSticky("command://sys.action.clear_word_increment_wakeup", "command");
		} else {
			AILog.e("WakeupWordProxy", "clearCommandWakeupWord failed due to null busclient");
		}
	}

	/**
	 * 清除打断增量唤醒词
	 */
	public void clearShortcutIncrementWakeup() throws DDSNotInitCompleteException {
		checkInitComplete();
		final BusClient busClient = DDS.getInstance().getAgent().getBusClient();
		if (null != busClient) {
			busClient.publishSticky("command://sys.action.clear_word_increment_wakeup", "interrupt");
		} else {
			AILog.e("WakeupWordProxy", "clearShortCutWakeupWord failed due to null busclient");
		}
	}

	/**
	 * 清除全部增量唤醒词
	 */
	public void clearIncrementWakeup() throws DDSNotInitCompleteException {
		checkInitComplete();
		final BusClient busClient = DDS.getInstance().getAgent().getBusClient();
		if (null != busClient) {
			// Publishing with the topic alone, with no category, is how the three increment-clear
			// methods differ from each other.
			busClient.publishSticky("command://sys.action.clear_word_increment_wakeup");
		} else {
			AILog.e("WakeupWordProxy", "clearCommandWakeupWord failed due to null busclient");
		}
	}

	/**
	 * Every public method except handleWakeup and setWakeupCallback calls this first. An
	 * uninitialized SDK therefore raises DDSNotInitCompleteException before any argument checks,
	 * even for null arguments in the deprecated methods.
	 */
	private void checkInitComplete() throws DDSNotInitCompleteException {
		// 2: 初始化完成
		if (DDS.getInstance().getInitStatus() != 2) {
			throw new DDSNotInitCompleteException();
		}
	}

	/**
	 * Looser than checkInitComplete: any status other than 0 passes, so it only rejects a call
	 * made before initialization began.
	 */
	private void checkInitStarted() throws DDSNotInitCompleteException {
		// 0: 尚未初始化
		if (DDS.getInstance().getInitStatus() == 0) {
			throw new DDSNotInitCompleteException();
		}
	}

	/**
	 * Logs the payload at debug level before publishing. A null bus client is only logged: the
	 * update is dropped, nothing is thrown, and the caller gets no signal.
	 */
	private void publishWakeupUpdate(String api, String subscribe, String message, String option) {
		BusClient busClient = DDS.getInstance().getAgent().getBusClient();
		AILog.d("WakeupWordProxy", api + " : " + message);
		if (null != busClient) {
			busClient.publishSticky(subscribe, message, option);
		} else {
			AILog.e("WakeupWordProxy", api + " failed due to null busclient");
		}
	}

	/**
	 * Variant without an option string. It is used for intents and the minor word, whose topics
	 * are published without an add/remove/update marker.
	 */
	private void publishWakeupUpdate(String api, String subscribe, String message) {
		BusClient busClient = DDS.getInstance().getAgent().getBusClient();
		AILog.d("WakeupWordProxy", api + " : " + message);
		if (busClient != null) {
			busClient.publishSticky(subscribe, message);
		} else {
			AILog.e("WakeupWordProxy", api + " failed due to null busclient");
		}
	}

	/**
	 * Only REMOVE_COMMAND and REMOVE_SHORTCUT are mapped; every other type comes back unchanged. A
	 * null or empty list, or a null first element, also leaves the type unchanged.
	 */
	private WakeupType toRemoveIncrementType(WakeupType type, List<WakeupWord> words) {
		if (words != null && !words.isEmpty()) {
			WakeupWord word = words.get(0);
			if (word != null) {
				// TextUtils.equals is null-tolerant and exact, so only the string "true" marks
				// increment. "TRUE", "1" or null count as non-increment.
				boolean isIncrement = TextUtils.equals("true", word.getIncrementWord());
				if (isIncrement) {
					if (type == WakeupType.REMOVE_COMMAND) {
						type = WakeupType.REMOVE_COMMAND_INCREMENT;
					} else if (type == WakeupType.REMOVE_SHORTCUT) {
						type = WakeupType.REMOVE_SHORTCUT_INCREMENT;
					}
				}
			}
		}
		return type;
	}

	/**
	 * Uses the same first-word test as the two type mappers. Changing one without the others would
	 * send an increment-typed payload to the plain topic, or a plain payload to the increment
	 * topic.
	 */
	private String appendIncrementSuffix(String channel, List<WakeupWord> words) {
		if (words != null && !words.isEmpty()) {
			WakeupWord word = words.get(0);
			if (word != null) {
				boolean isIncrement = TextUtils.equals("true", word.getIncrementWord());
				if (isIncrement) {
					return channel + "_increment_wakeup";
				}
			}
		}
		return channel;
	}

	/**
	 * Maps the ADD and UPDATE types for command and shortcut words. The REMOVE types, and any
	 * other type, fall to the default branch and are returned as passed.
	 */
	private WakeupType toAddUpdateIncrementType(WakeupType type, List<WakeupWord> words) {
		if (words != null && !words.isEmpty()) {
			WakeupWord word = words.get(0);
			if (word != null) {
				boolean isIncrement = TextUtils.equals("true", word.getIncrementWord());
				if (isIncrement) {
					switch (type) {
						case UPDATE_COMMAND:
							type = WakeupType.UPDATE_COMMAND_INCREMENT;
							break;
						case ADD_COMMAND:
							type = WakeupType.ADD_COMMAND_INCREMENT;
							break;
						case UPDATE_SHORTCUT:
							type = WakeupType.UPDATE_SHORTCUT_INCREMENT;
							break;
						case ADD_SHORTCUT:
							type = WakeupType.ADD_SHORTCUT_INCREMENT;
							break;
						default:
							break;
					}
				}
			}
		}
		return type;
	}

	/**
	 * @deprecated 不建议使用
	 * 添加主唤醒词,至少传入一个唤醒词
	 *
	 * @param words      待添加的主唤醒词词列表
	 * @param spells     待添加的唤醒词拼音列表，与唤醒词一一对应
	 * @param thresholds 唤醒阈值列表,与唤醒词一一对应
	 * @param greetings  唤醒欢迎语列表,与唤醒词一一对应
	 */
	@Deprecated
	public void addMainWakeupWordArrays(String[] words, String[] spells,
										String[] thresholds, String[][] greetings)
			throws DDSNotInitCompleteException {
		// The initialization check runs before the argument checks, so an uninitialized SDK
		// reports that rather than an IllegalArgumentException.
		checkInitComplete();
		if (words == null) {
			throw new IllegalArgumentException("addMainWakeupWord words is null");
		}
		if (spells == null) {
			throw new IllegalArgumentException("addMainWakeupWord pinyin is null");
		}
		if (thresholds == null) {
			throw new IllegalArgumentException("addMainWakeupWord threshold is null");
		}
		if (greetings == null) {
			throw new IllegalArgumentException("addMainWakeupWord greetings is null");
		}

		// All four arrays must have the same length. Example: words of length 2 with spells of
		// length 1 throws before the bus client is looked up.
		if (words.length != spells.length || words.length != thresholds.length
				|| words.length != greetings.length) {
			throw new IllegalArgumentException(
					"addMainWakeupWord array length  not the same");
		}

		BusClient busClient = DDS.getInstance().getAgent().getBusClient();
		if (null != busClient) {
			try {
				JSONArray array = new JSONArray();
				for (int i = 0; i < words.length; i++) {
					JSONObject object = new JSONObject();
					object.put("name", words[i]);
					object.put("pinyin", spells[i]);
					object.put("threshold", thresholds[i]);
					// A null greetings entry omits the "greeting" key for that word. Example:
					// words ["a"], greetings [null] gives
					// [{"name":"a","pinyin":...,"threshold":...}].
					if (greetings[i] != null) {
						JSONArray greetArray = new JSONArray();
						for (int j = 0; j < greetings[i].length; j++) {
							greetArray.put(greetings[i][j]);
						}
						object.put("greeting", greetArray);
					}

					array.put(object);
				}
				AILog.d("WakeupWordProxy", "addMainWakeupWord : " + array);

				// Publishing comes after the whole array is built inside the try, so a
				// JSONException partway through sends nothing and is only logged.
				busClient.publishSticky("command://sys.action.update_mainword",
						array.toString(), "add");
			} catch (JSONException e) {
				AILog.e("WakeupWordProxy",
						"addMainWakeupWord failed due to JSONException");
				e.printStackTrace();
			}
		} else {
			AILog.e("WakeupWordProxy",
					"addMainWakeupWord failed due to null busclient");
		}
	}

	/**
	 * @deprecated 不建议使用
	 * 删除主唤醒词
	 *
	 * @param words 待删除的唤醒词列表
	 */
	@Deprecated
	public void removeMainWakeupWordArrays(String[] words)
			throws DDSNotInitCompleteException {
		checkInitComplete();
		if (words == null) {
			throw new IllegalArgumentException(
					"removeMainWakeupWord words is null");
		}

		BusClient busClient = DDS.getInstance().getAgent().getBusClient();
		if (null != busClient) {
			try {
				JSONArray array = new JSONArray();
				// Removal sends objects holding only "name". No length checks are needed because
				// there is a single array.
				for (int i = 0; i < words.length; i++) {
					JSONObject object = new JSONObject();
					object.put("name", words[i]);
					array.put(object);
				}
				AILog.d("WakeupWordProxy", "removeMainWakeupWord : " + array.toString());

				busClient.publishSticky("command://sys.action.update_mainword",
						array.toString(), "remove");
			} catch (JSONException e) {
				AILog.e("WakeupWordProxy",
						"removeMainWakeupWord failed due to JSONException");
				e.printStackTrace();
			}
		} else {
			AILog.e("WakeupWordProxy",
					"removeMainWakeupWord failed due to null busclient");
		}
	}

	/**
	 * 设置附属唤醒(辅词)
	 *
	 * @param name      辅词名称(为null则不设置)
	 * @param pinyin    辅词拼音(为null则不设置)
	 * @param threshold 辅词唤醒阈值(为null则不设置)
	 * @param greetings 辅词唤醒欢迎语(为null则不设置)
	 */
	@Deprecated
	public void updateMinorWakeupWordFields(String name, String pinyin,
											String threshold, String[] greetings)
			throws DDSNotInitCompleteException {
		checkInitComplete();
		BusClient busClient = DDS.getInstance().getAgent().getBusClient();
		if (null != busClient) {
			// Only non-null arguments become keys. Calling with all four null publishes "{}" on
			// the rename topic.
			JSONObject object = new JSONObject();
			try {
				if (name != null) {
					object.put("name", name);
				}
				if (pinyin != null) {
					object.put("pinyin", pinyin);
				}
				if (threshold != null) {
					object.put("threshold", threshold);
				}
				if (greetings != null) {
					JSONArray greetingsArray = new JSONArray();
					for (String greeting : greetings) {
						greetingsArray.put(greeting);
					}
					object.put("greeting", greetingsArray);
				}
			} catch (JSONException e) {
				AILog.e("WakeupWordProxy",
						"updateMinorWakeupWord failed due to JSONException");
				e.printStackTrace();
			}

			busClient.publishSticky(
					"command://sys.action.rename",
					object.toString());

		} else {
			AILog.e("WakeupWordProxy",
					"updateMinorWakeupWord failed due to null busclient");
		}
	}

	/**
	 * @deprecated 不建议使用
	 * 设置命令词唤醒词,至少传入一个唤醒词
	 *
	 * @param words      待设置的唤醒词列表
	 * @param spells     待设置的唤醒词拼音列表，与唤醒词一一对应
	 * @param thresholds 唤醒阈值列表,与唤醒词一一对应
	 * @param greetings  唤醒欢迎语列表,与唤醒词一一对应
	 */
	@Deprecated
	public void updateCommandWakeupWordArrays(String[] actions, String[] words,
											  String[] spells, String[] thresholds, String[][] greetings)
			throws DDSNotInitCompleteException {
		checkInitComplete();
		if (actions == null) {
			throw new IllegalArgumentException(
					"updateCommandWakeupWord actions is null");
		}

		if (words == null) {
			throw new IllegalArgumentException(
					"updateCommandWakeupWord words is null");
		}
		if (spells == null) {
			throw new IllegalArgumentException(
					"updateCommandWakeupWord pinyin is null");
		}
		if (thresholds == null) {
			throw new IllegalArgumentException(
					"updateCommandWakeupWord threshold is null");
		}
		if (greetings == null) {
			throw new IllegalArgumentException(
					"updateCommandWakeupWord greetings is null");
		}

		// Lengths are compared against actions, so all five arrays must match it.
		if (actions.length != words.length || actions.length != spells.length
				|| actions.length != thresholds.length
				|| actions.length != greetings.length) {
			throw new IllegalArgumentException(
					"updateCommandWakeupWord array length  not the same");
		}
		BusClient busClient = DDS.getInstance().getAgent().getBusClient();
		if (null != busClient) {
			try {
				JSONArray array = new JSONArray();
				for (int i = 0; i < words.length; i++) {
					JSONObject object = new JSONObject();
					object.put("name", words[i]);
					// Command words carry an "action" key alongside name, pinyin and threshold;
					// the main-word variant has no such key.
					object.put("action", actions[i]);
					object.put("pinyin", spells[i]);
					object.put("threshold", thresholds[i]);
					// Unlike addMainWakeupWordArrays, every entry gets a "greeting" key. It holds
					// an empty array when greetings[i] has no elements.
					JSONArray greetingArray = new JSONArray();
					for (int j = 0; j < greetings[i].length; j++) {
						greetingArray.put(greetings[i][j]);
					}
					object.put("greeting", greetingArray);
					array.put(object);
				}
				AILog.d("WakeupWordProxy", "updateCommandWakeupWord : " + array);

				busClient.publishSticky(
						"command://sys.action.update_cmdword",
						array.toString(), "update");
			} catch (JSONException e) {
				AILog.e("WakeupWordProxy",
						"updateCommandWakeupWord failed due to JSONException");
				e.printStackTrace();
			}
		} else {
			AILog.e("WakeupWordProxy",
					"updateCommandWakeupWord failed due to null busclient");
		}
	}

	/**
	 * @deprecated 不建议使用
	 * 添加命令词唤醒词,至少传入一个唤醒词
	 *
	 * @param words      待添加的命令词列表
	 * @param spells     待添加的唤醒词拼音列表，与唤醒词一一对应
	 * @param thresholds 唤醒阈值列表,与唤醒词一一对应
	 * @param greetings  唤醒欢迎语列表,与唤醒词一一对应
	 */
	@Deprecated
	public void addCommandWakeupWordArrays(String[] actions, String[] words,
										   String[] spells, String[] thresholds, String[][] greetings)
			throws DDSNotInitCompleteException {
		checkInitComplete();
		if (actions == null) {
			throw new IllegalArgumentException(
					"addCommandWakeupWord actions is null");
		}
		if (words == null) {
			throw new IllegalArgumentException(
					"addCommandWakeupWord words is null");
		}
		if (spells == null) {
			throw new IllegalArgumentException(
					"addCommandWakeupWord pinyin is null");
		}
		if (thresholds == null) {
			throw new IllegalArgumentException(
					"addCommandWakeupWord threshold is null");
		}
		if (greetings == null) {
			throw new IllegalArgumentException(
					"addCommandWakeupWord greetings is null");
		}

		// Same five-array length rule as updateCommandWakeupWordArrays. Only the published option
		// differs ("add" instead of "update").
		if (actions.length != words.length || actions.length != spells.length
				|| actions.length != thresholds.length
				|| actions.length != greetings.length) {
			throw new IllegalArgumentException(
					"addCommandWakeupWord array length  not the same");
		}

		BusClient busClient = DDS.getInstance().getAgent().getBusClient();
		if (null != busClient) {
			try {
				JSONArray array = new JSONArray();
				for (int i = 0; i < words.length; i++) {
					JSONObject object = new JSONObject();
					object.put("name", words[i]);
					object.put("action", actions[i]);
					object.put("pinyin", spells[i]);
					object.put("threshold", thresholds[i]);
					JSONArray greetingArray = new JSONArray();
					for (int j = 0; j < greetings[i].length; j++) {
						greetingArray.put(greetings[i][j]);
					}
					object.put("greeting", greetingArray);
					array.put(object);
				}
				AILog.d("WakeupWordProxy", "addCommandWakeupWord : " + array);

				// Always publishes on the plain update_cmdword topic; the array methods have no
				// increment handling.
				busClient.publishSticky(
						"command://sys.action.update_cmdword",
						array.toString(), "add");
			} catch (JSONException e) {
				AILog.e("WakeupWordProxy",
						"addCommandWakeupWord failed due to JSONException");
				e.printStackTrace();
			}
		} else {
			AILog.e("WakeupWordProxy",
					"addCommandWakeupWord failed due to null busclient");
		}
	}

	/**
	 * @deprecated 不建议使用
	 * 移除命令词唤醒词,至少传入一个唤醒词
	 *
	 * @param words 待移除的命令词列表
	 */
	@Deprecated
	public void removeCommandWakeupWordArrays(String[] words)
			throws DDSNotInitCompleteException {
		checkInitComplete();
		if (words == null) {
			throw new IllegalArgumentException(
					"removeCommandWakeupWord words is null");
		}

		BusClient busClient = DDS.getInstance().getAgent().getBusClient();
		if (null != busClient) {
			try {
				JSONArray array = new JSONArray();
				// Each entry carries only "name". Any length of words, including zero, is
				// published as is.
				for (int i = 0; i < words.length; i++) {
					JSONObject object = new JSONObject();
					object.put("name", words[i]);
					array.put(object);
				}
				AILog.d("WakeupWordProxy", "removeCommandWakeupWord : " + array.toString());

				busClient.publishSticky(
						"command://sys.action.update_cmdword",
						array.toString(), "remove");
			} catch (JSONException e) {
				AILog.e("WakeupWordProxy",
						"removeCommandWakeupWord failed due to JSONException");
				e.printStackTrace();
			}
		} else {
			AILog.e("WakeupWordProxy",
					"removeCommandWakeupWord failed due to null busclient");
		}
	}

	/**
	 * @deprecated 不建议使用
	 */
	@Deprecated
	public void updateShortcutWakeupWordArrays(String[] words,
											   String[] spells, String[] thresholds)
			throws DDSNotInitCompleteException {
		checkInitComplete();
		if (words == null) {
			throw new IllegalArgumentException(
					"updateShortcutWakeupWord words is null");
		}
		if (spells == null) {
			throw new IllegalArgumentException(
					"updateShortcutWakeupWord pinyin is null");
		}
		if (thresholds == null) {
			throw new IllegalArgumentException(
					"updateShortcutWakeupWord threshold is null");
		}

		// Shortcut arrays have no greetings or actions, so only three lengths are compared.
		if (words.length != spells.length
				|| words.length != thresholds.length) {
			throw new IllegalArgumentException(
					"updateShortcutWakeupWord array length  not the same");
		}

		BusClient busClient = DDS.getInstance().getAgent().getBusClient();
		if (null != busClient) {
			try {
				JSONArray array = new JSONArray();
				for (int i = 0; i < words.length; i++) {
					// Each shortcut entry has exactly the name, pinyin and threshold keys.
					JSONObject object = new JSONObject();
					object.put("name", words[i]);
					object.put("pinyin", spells[i]);
					object.put("threshold", thresholds[i]);
					array.put(object);
				}
				AILog.d("WakeupWordProxy", "updateShortcutWakeupWord : " + array);

				busClient.publishSticky(
						"command://sys.action.update_fixword",
						array.toString(), "update");
			} catch (JSONException e) {
				AILog.e("WakeupWordProxy",
						"updateShortcutWakeupWord failed due to JSONException");
				e.printStackTrace();
			}
		} else {
			AILog.e("WakeupWordProxy",
					"updateShortcutWakeupWord failed due to null busclient");
		}
	}

	/**
	 * @deprecated 不建议使用
	 */
	@Deprecated
	public void addShortcutWakeupWordArrays(String[] words,
											String[] spells, String[] thresholds)
			throws DDSNotInitCompleteException {
		checkInitComplete();
		if (words == null) {
			throw new IllegalArgumentException(
					"addShortcutWakeupWord words is null");
		}
		if (spells == null) {
			throw new IllegalArgumentException(
					"addShortcutWakeupWord pinyin is null");
		}
		if (thresholds == null) {
			throw new IllegalArgumentException(
					"addShortcutWakeupWord threshold is null");
		}

		if (words.length != spells.length
				|| words.length != thresholds.length) {
			throw new IllegalArgumentException(
					"addShortcutWakeupWord array length  not the same");
		}
		// Same flow as updateShortcutWakeupWordArrays, published on update_fixword with the option
		// "add".
		BusClient busClient = DDS.getInstance().getAgent().getBusClient();
		if (null != busClient) {
			try {
				JSONArray array = new JSONArray();
				for (int i = 0; i < words.length; i++) {
					JSONObject object = new JSONObject();
					object.put("name", words[i]);
					object.put("pinyin", spells[i]);
					object.put("threshold", thresholds[i]);
					array.put(object);
				}
				AILog.d("WakeupWordProxy", "addShortcutWakeupWord : " + array);

				busClient.publishSticky(
						"command://sys.action.update_fixword",
						array.toString(), "add");
			} catch (JSONException e) {
				AILog.e("WakeupWordProxy",
						"addShortcutWakeupWord failed due to JSONException");
				e.printStackTrace();
			}
		} else {
			AILog.e("WakeupWordProxy",
					"addShortcutWakeupWord failed due to null busclient");
		}
	}

	/**
	 * @deprecated 不建议使用
	 */
	@Deprecated
	public void removeShortcutWakeupWordArrays(String[] words)
			throws DDSNotInitCompleteException {
		checkInitComplete();
		if (words == null) {
			throw new IllegalArgumentException(
					"removeShortcutWakeupWord words is null");
		}

		BusClient busClient = DDS.getInstance().getAgent().getBusClient();
		if (null != busClient) {
			try {
				JSONArray array = new JSONArray();
				// Builds name-only objects, as removeCommandWakeupWordArrays does, but for the
				// update_fixword topic.
				for (int i = 0; i < words.length; i++) {
					JSONObject object = new JSONObject();
					object.put("name", words[i]);
					array.put(object);
				}
				AILog.d("WakeupWordProxy", "removeShortcutWakeupWord : " + array);

				busClient.publishSticky(
						"command://sys.action.update_fixword",
						array.toString(), "remove");
			} catch (JSONException e) {
				AILog.e("WakeupWordProxy",
						"removeShortcutWakeupWord failed due to JSONException");
				e.printStackTrace();
			}
		} else {
			AILog.e("WakeupWordProxy",
					"removeShortcutWakeupWord failed due to null busclient");
		}
	}
}
