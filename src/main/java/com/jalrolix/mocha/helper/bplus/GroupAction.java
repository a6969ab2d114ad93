/*
 * Lists the group actions, such as joining, kicking or renaming, as enum constants.
 */
package com.jalrolix.mocha.helper.bplus;

public enum GroupAction {
    create,
    join,
    invite,
    rename,
    leave,
    kick,
    removeAdmin,
    makeAdmin,
    groupPrivate,
    groupPublic,
    changeAvatar,
    leaveMusic
}
