package com.brivevik.school.widget;

/**
 * A picture picked for a message (DataMessage_User.filephotolist).
 */
public class PhotoItem {
}
