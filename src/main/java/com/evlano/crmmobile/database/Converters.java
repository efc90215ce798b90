package com.evlano.crmmobile.database;

import androidx.room.TypeConverter;

import java.util.Date;
import java.util.UUID;

/**
 * Room type converters: a UUID is stored as its text form, a Date as milliseconds since the epoch.
 * A null value is stored as NULL and read back as null.
 */
public class Converters {

    @TypeConverter
    public static String uuidToString(UUID uuid) {
        return uuid == null ? null : uuid.toString();
    }

    @TypeConverter
    public static UUID stringToUUID(String value) {
        return value == null ? null : UUID.fromString(value);
    }

    @TypeConverter
    public static Long dateToTimestamp(Date date) {
        return date == null ? null : date.getTime();
    }

    @TypeConverter
    public static Date fromTimestamp(Long value) {
        return value == null ? null : new Date(value);
    }
}
