/* Stand-in for the EaseMob chat SDK (com.easemob.*), written from the app's calls. */
package com.easemob.chat;

public class EMChatConfig {
	public enum EMEnvMode { EMSandboxMode }
}
