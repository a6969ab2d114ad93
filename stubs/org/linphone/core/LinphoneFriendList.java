// Stand-in for the old Linphone Java API's LinphoneFriendList (not served; chat, presence and events are not used by the app's calls).
package org.linphone.core;

public interface LinphoneFriendList {
}
