package com.brivevik.school.widget;

/**
 * A video picked for a message (DataMessage_User.filevideo).
 */
public class VideoItem {
}
