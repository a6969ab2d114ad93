// Stand-in for the old Linphone Java API's LinphoneContent (body of a SIP INFO or NOTIFY).
package org.linphone.core;

public interface LinphoneContent {
    String getDataAsString();
}
