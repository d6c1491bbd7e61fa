/*
 * Empty marker class with no fields or methods, so its type alone is the signal.
 */
package com.lanlavia.smartpaw.models.event;

public class LookPetCircle {
    //查看圈子动态
}
