// Stand-in for the old Linphone Java API's SubscriptionState (not served).
package org.linphone.core;

public enum SubscriptionState {
    None, OutgoingInit, IncomingReceived, Pending, Active, Terminated, Error, Expiring
}
