/*
 * Holds three badge flags, one each for friends, guardians and guardian answers.
 */
package com.lanlavia.smartpaw.models;

/**
 * Badge flags sent with a login: 1 means there is something new.
 */
public class DataChangeModel {
    public int new_friend_badge;
    public int new_guardian_badge;
    public int new_guardian_answer_badge;
}
