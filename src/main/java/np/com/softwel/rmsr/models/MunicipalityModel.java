/*
 * Holds one municipality row: an int id, its name and code, and the province and district codes
 * that place it. All fields are public with plain getters and setters, and text starts empty and
 * id at zero, so an unfilled object still returns non-null strings.
 */
package np.com.softwel.rmsr.models;

public class MunicipalityModel
{
public int id = 0;
public String mun_name = "", mun_code = "", province_code = "", district_code = "";

public String getDistrict_code()
{
    return district_code;
}

public int getId()
{
    return id;
}

public String getMun_code()
{
    return mun_code;
}

public String getMun_name()
{
    return mun_name;
}

public String getProvince_code()
{
    return province_code;
}

public void setDistrict_code(String district_code)
{
    this.district_code = district_code;
}

public void setId(int id)
{
    this.id = id;
}

public void setMun_code(String mun_code)
{
    this.mun_code = mun_code;
}

public void setMun_name(String mun_name)
{
    this.mun_name = mun_name;
}

public void setProvince_code(String province_code)
{
    this.province_code = province_code;
}
}
