/*
 * Network result carrying a single access token string in access_token.
 */
package com.lanlavia.smartpaw.models;

import com.lanlavia.smartpaw.models.net.NetResultBaseModel;

public class ResetPasswordResponseModel extends NetResultBaseModel
{
    public String access_token;
}
