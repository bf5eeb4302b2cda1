/*
 * Shared constants for the push command code: operation-name prefixes, and the JSON keys that
 * command payloads use, each built by adding a suffix to JSON_KEY_PREFIX.
 */
package com.my.sdk.stpush.common.inner;

/**
 * @desc: 内部常量
 */
public interface PushConstants {

  String TAG_SET_PREFIX = "setTag_";
  String TAG_DELETE_PREFIX = "deleteTag_";
  String TAG_QUERY_PREFIX = "queryTag_";

  String ALIAS_UNBIND_PREFIX = "unBindAlias_";
  String ALIAS_BIND_PREFIX = "bindAlias_";
  String ALIAS_QUERY_PREFIX = "queryAlias_";

  /**
   * Every key below starts with this prefix; for example, JSON_KEY_SN is "json_key_sn".
   */
  String JSON_KEY_PREFIX = "json_key_";
  String JSON_KEY_SN = JSON_KEY_PREFIX + "sn";
  String JSON_KEY_TAG = JSON_KEY_PREFIX + "tag";
  String JSON_KEY_SILENT_HOUR_BEGIN = JSON_KEY_PREFIX + "set_silent_time_hour_begin";
  String JSON_KEY_SILENT_DURATION = JSON_KEY_PREFIX + "set_silent_time_duration";
  String JSON_KEY_ALIAS = JSON_KEY_PREFIX + "alias";
  String JSON_KEY_SELF = JSON_KEY_PREFIX + "self";
  String JSON_KEY_PUSH_SWITCH = JSON_KEY_PREFIX + "push_switch";
  String JSON_KEY_WAKE_UP_APP = JSON_KEY_PREFIX + "wake_up_app";
  String JSON_KEY_LOG_ENABLE = JSON_KEY_PREFIX + "log_enable";
  String JSON_KEY_PENETRATE_TYPE = JSON_KEY_PREFIX + "penetrate_msg_statics_type";
  String JSON_KEY_PENETRATE_ROW_ID = JSON_KEY_PREFIX + "penetrate_msg_statics_row_id";

}
