/*
 * Login payload grouping the user's details, a friend count and a data-change record.
 */
package com.lanlavia.smartpaw.models;

public class LoginModel
{
    public UserDetailsModel user;
    public int friends_num;
    public DataChangeModel news;
}
