/*
 * Immutable event pairing a delete outcome, one of SUCCESS, ERROR or FINISH, with an integer fid;
 * both are fixed in the constructor and read only through getters.
 */
package com.lanlavia.smartpaw.models.event;

public class DeleteFriendEvent {

    public enum DeleteFriendResult {
        SUCCESS, ERROR, FINISH
    }

    private DeleteFriendResult deleteFriendResult;
    private int fid;

    public DeleteFriendResult getDeleteFriendResult() {
        return deleteFriendResult;
    }

    public int getFid(){
        return fid;
    }

    public DeleteFriendEvent(DeleteFriendResult deleteFriendResult, int fid) {
        this.deleteFriendResult = deleteFriendResult;
        this.fid = fid;
    }
}
