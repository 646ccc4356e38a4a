/*
 * Holds intent action and extra names, preference keys, font asset paths and numeric codes.
 * Interface fields are implicitly public static final.
 */
package org.zalnerix.gameaelhadith.utilities;

public interface AppConstants {
    String DATABASE_INTENT_ACTION = "copy_database";
    String COPY_LENGTH = "progress_length";
    String DATABASE_PATH = "path";

    /**
     * 1024 * 1024 = 1,048,576 bytes.
     */
    int ONE_MEGABYTE = 1024 * 1024;

    String CUSTOM_SIMPLE_FONT = "fonts/simple.otf";
    String CUSTOM_BOLD_FONT = "fonts/bold.ttf";

    String SUBJECTS_LIST = "subjects";
    String CHILD_SUBJECTS = "sub_subject";

    String SUBJECT_ID_KEY = "subject_id";
    String SUBJECT_TITLE_KEY = "subject_title";
    String LIST_TYPE = "type";

    String BOOK_ID = "book_id";
    String HADITH_POSITION = "hadith_position";

    String SHOW_NOTIFICATION = "receive_notification";
    /**
     * Set to true by AlarmHandler.setNotificationsAlarm.
     */
    String ALARM_ENABLE = "alarm_enable";

    String SENDER = "sender";

    String OPEN_FROM_SEARCH_BOOKMARK = "open_search_bookmark";
    String HADITH_COUNT = "hadith_count";

    String SEARCH_WORD_KEY = "search_word";
    String SEARCH_SAME_WORD = "same_word";
    /**
     * Written by AlarmHandler.saveNotificationsOptions: false for the random show type, true
     * otherwise.
     */
    String SEQUENTIAL_ALARM = "sequential_alarm";

    int SEARCH_ACTIVITY = 1;
    int FAVOURITE_ACTIVITY = 2;
    int SEARCH_PROCESS = 1;
    int BOOKMARK_PROCESS = 2;

}
