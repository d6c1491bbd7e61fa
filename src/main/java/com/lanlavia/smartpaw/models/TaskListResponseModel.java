/*
 * Network response carrying a list of full task records under quest.
 */
package com.lanlavia.smartpaw.models;

import com.lanlavia.smartpaw.models.net.NetResultBaseModel;

import java.util.List;

public class TaskListResponseModel extends NetResultBaseModel{

    public List<TaskModel> quest;
}
