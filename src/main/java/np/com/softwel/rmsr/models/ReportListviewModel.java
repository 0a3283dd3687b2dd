/*
 * Holds the four text values of one report list entry: name, date, update status and time. Each is
 * public with a plain getter and setter, and none has a default, so every field is null until
 * assigned.
 */
package np.com.softwel.rmsr.models;

public class ReportListviewModel
{
public String report_name, date, update_status, time;

public String getDate()
{
    return date;
}

public String getReport_name()
{
    return report_name;
}

public String getTime()
{
    return time;
}

public String getUpdate_status()
{
    return update_status;
}

public void setDate(String date)
{
    this.date = date;
}

public void setReport_name(String report_name)
{
    this.report_name = report_name;
}

public void setTime(String time)
{
    this.time = time;
}

public void setUpdate_status(String update_status)
{
    this.update_status = update_status;
}
}
