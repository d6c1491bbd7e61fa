/*
 * Immutable event whose single field is SHOW or HIDE, set by the constructor and returned
 * unchanged by the getter; it carries no pet identifier or status details.
 */
package com.lanlavia.smartpaw.models.event;

public class PetOnlineStatusEvent {

    public enum PetOnlineStatusEventResult {

        SHOW, HIDE
    }

    private PetOnlineStatusEventResult petOnlineStatusEventResult;

    public PetOnlineStatusEvent(PetOnlineStatusEventResult petOnlineStatusEventResult) {
        this.petOnlineStatusEventResult = petOnlineStatusEventResult;
    }

    public PetOnlineStatusEventResult getPetOnlineStatusEventResult() {
        return petOnlineStatusEventResult;
    }
}
