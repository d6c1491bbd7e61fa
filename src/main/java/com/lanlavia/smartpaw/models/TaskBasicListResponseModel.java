/*
 * Network response carrying a list of basic task records under quest.
 */
package com.lanlavia.smartpaw.models;

import com.lanlavia.smartpaw.models.net.NetResultBaseModel;

import java.util.List;

public class TaskBasicListResponseModel extends NetResultBaseModel {

    public List<TaskBasicModel> quest;
}
