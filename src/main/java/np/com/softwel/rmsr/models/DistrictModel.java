/*
 * Holds one district row: an int id, the district code and name, and the code of the province it
 * belongs to. All fields are public with plain accessors, text starts as empty strings and id as
 * zero.
 */
package np.com.softwel.rmsr.models;

public class DistrictModel
{
public int id = 0;
public String district_code = "", province_code = "", district_name = "";

public String getDistrict_code()
{
    return district_code;
}

public String getDistrict_name()
{
    return district_name;
}

public int getId()
{
    return id;
}

public String getProvince_code()
{
    return province_code;
}

public void setDistrict_code(String district_code)
{
    this.district_code = district_code;
}

public void setDistrict_name(String district_name)
{
    this.district_name = district_name;
}

public void setId(int id)
{
    this.id = id;
}

public void setProvince_code(String province_code)
{
    this.province_code = province_code;
}
}
