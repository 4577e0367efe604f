/*
 * The user's mark that one target, by id and type, has been read; UserDataProvider stores it in
 * read_status and looks it up there.
 */
package com.syrivel.domain.entity.userdata;

/**
 * The user has read this target.
 */
public class ReadStatus {

    private final int targetID;
    private final TargetType targetType;

    public ReadStatus(int targetID, TargetType targetType) {
        this.targetID = targetID;
        this.targetType = targetType;
    }

    public int getTargetID() {
        return targetID;
    }

    public TargetType getTargetType() {
        return targetType;
    }
}
