/* Stand-in for the EaseMob chat SDK (com.easemob.*), written from the app's calls: the common type of the message bodies. */
package com.easemob.chat;

public abstract class MessageBody {
}
