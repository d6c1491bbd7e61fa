/*
 * Immutable event carrying only one of three outcomes, SUCCESS, ERROR or FINISH, fixed by the
 * constructor and read through its getter; it holds no coordinates itself.
 */
package com.lanlavia.smartpaw.models.event;

public class PetLocationChangeEvent {

    public enum PetLocationChangeResult {

        SUCCESS, ERROR, FINISH
    }

    private PetLocationChangeResult petLocationChangeResult;

    public PetLocationChangeEvent(PetLocationChangeResult petLocationChangeResult) {
        this.petLocationChangeResult = petLocationChangeResult;
    }

    public PetLocationChangeResult getPetLocationChangeResult() {
        return petLocationChangeResult;
    }
}
