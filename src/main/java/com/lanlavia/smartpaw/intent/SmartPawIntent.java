/*
 * String constants in two nested groups: Action values, each the app package prefix followed by a
 * lowercase event name, and Extras, the short key strings that name values carried with those
 * actions.
 */
package com.lanlavia.smartpaw.intent;

public class SmartPawIntent {
	/**
	 * Code that compares these values sees only the string, so renaming a constant keeps behavior
	 * while editing a value changes which senders and receivers still match.
	 */
	public static class Action {
		/**
		 * Logout action; unlike the entries below it has no note, but it follows the same prefix
		 * pattern.
		 */
		public static final String ACTION_LOGOUT = "com.lanlavia.smartpaw.action_logout";

		// 接收到消息
		public static final String ACTION_RECEIVER_MESSAGE = "com.lanlavia.smartpaw.action_receiver_message";

		// 通知UI更新消息发送状态
		public static final String ACTION_MESSAGE_SEND_STATUS = "com.lanlavia.smartpaw.action_message_send_status";

		// 新的朋友徽章
		public static final String ACTION_NEW_FRIEND_BADGE = "com.lanlavia.smartpaw.action_new_friend_badge";

		// 接收到系统消息，通知UI刷新
		public static final String ACTION_RECEIVER_SYSTEM_MESSAGE = "com.lanlavia.smartpaw.action_receiver_system_message";

		// 看过新的朋友
		public static final String ACTION_NEW_FRIND_READ = "com.lanlavia.smartpaw.action_new_friend_read";

		// 编辑宠物类型或品种完成事件
		public static final String ACTION_EDIT_PET_TYPE_OR_BREED_COMPLETE = "com.lanlavia.smartpaw.action_edit_pet_type_or_breed_complete";

		// 编辑地区事件
		public static final String ACTION_EDIT_AREA_COMPLETE = "com.lanlavia.smartpaw.action_edit_area_complete";

		// 发布任务成功事件
		public static final String ACTION_PUBLISH_TASK_SUCCESS = "com.lanlavia.smartpaw.action_publish_task_success";

		// 更新任务成功事件
		public static final String ACTION_UPDATE_TASK_SUCCESS = "com.lanlavia.smartpaw.action_update_task_success";

		// 提交食物选择事件
		public static final String ACTION_FOOD_CHOICE = "com.lanlavia.smartpaw.action_food_choice";

		// 最近消息状态变化，通知刷新
		public static final String ACTION_RECENT_MESSAGE_STATUS = "com.lanlavia.smartpaw.action_recent_message_status";

		// 更换个人信息事件
		public static final String ACTION_UPDATE_USER_INFO_SUCCESS = "com.lanlavia.smartpaw.action_update_user_info_success";

		// 提交绑定设备请求成功事件
		public static final String ACTION_BIND_DEVICE_SUCCESS = "com.lanlavia.smartpaw.action_bind_device_success";

		// 提交解绑定设备请求成功事件
		public static final String ACTION_UNBIND_DEVICE_SUCCESS = "com.lanlavia.smartpaw.action_unbind_device_success";

		// 提交修改设备信息请求成功事件
		public static final String ACTION_UPDATE_DEVICE_INFO_SUCCESS = "com.lanlavia.smartpaw.action_update_device_info_success";

		// 佩戴宠物成功事件
		public static final String ACTION_WEAR_PET_SUCCESS = "com.lanlavia.smartpaw.action_wear_pet_success";

		// 关闭任务成功事件
		public static final String ACTION_SHUT_TASK_SUCCESS = "com.lanlavia.smartpaw.action_shut_task_success";

	}

	/**
	 * Extra keys carry no package prefix, so each must differ only from the other keys placed
	 * beside it, not from the action values.
	 */
	public static class Extras {
		public static final String RET = "ret";
		public static final String MESSAGE_SEND_STATUS = "sendStatus";
		public static final String FUIN = "fuin";
		public static final String CMD = "cmd";
		public static final String SEQ = "seq";
	}
}
