/*
 * Holds the header details of one visit: uuid, database name, user, observer, province, district
 * and municipal codes, project code and name, and visit date, plus an int id. Fields are public
 * and start as empty strings or zero, and each accessor reads or writes one field without checks.
 */
package np.com.softwel.rmsr.models;

public class Initial_details_Model
{
public int id = 0;
public String uuid = "", db_name = "", username = "", observer_name = "", province_code = "", district_code = "", muni_code = "", project_code = "", project_name = "", visit_date= "";

public String getDb_name()
{
    return db_name;
}

public String getDistrict_code()
{
    return district_code;
}

/**
 * The id accessors are named getIni_id and setIni_id but work on the field id; this class has no
 * getId.
 */
public int getIni_id()
{
    return id;
}

public String getMuni_code()
{
    return muni_code;
}

public String getObserver_name()
{
    return observer_name;
}

public String getProject_code()
{
    return project_code;
}

public String getProject_name()
{
    return project_name;
}

public String getProvince_code()
{
    return province_code;
}

public String getUsername()
{
    return username;
}

public String getUuid()
{
    return uuid;
}

public String getVisit_date()
{
    return visit_date;
}

public void setDb_name(String db_name)
{
    this.db_name = db_name;
}

public void setDistrict_code(String district_code)
{
    this.district_code = district_code;
}

/**
 * Writes id, the field getIni_id reads.
 */
public void setIni_id(int id)
{
    this.id = id;
}

public void setMuni_code(String muni_code)
{
    this.muni_code = muni_code;
}

public void setObserver_name(String observer_name)
{
    this.observer_name = observer_name;
}

public void setProject_code(String project_code)
{
    this.project_code = project_code;
}

public void setProject_name(String project_name)
{
    this.project_name = project_name;
}

public void setProvince_code(String province_code)
{
    this.province_code = province_code;
}

public void setUsername(String username)
{
    this.username = username;
}

public void setUuid(String uuid)
{
    this.uuid = uuid;
}

public void setVisit_date(String visit_date)
{
    this.visit_date = visit_date;
}
}
