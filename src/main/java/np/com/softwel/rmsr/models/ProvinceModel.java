/*
 * Holds one province as an int id with a name and a code, and defines equality on name and code
 * together. The no-argument constructor sets both strings to empty; the two-argument one stores
 * whatever is passed, null included.
 */
package np.com.softwel.rmsr.models;

public class ProvinceModel
{
public int id = 0;
public String province_name, province_code;

public ProvinceModel()
{
    province_name = "";
    province_code = "";
}

@Override
public boolean equals(Object o)
{
    if (o instanceof ProvinceModel)
    {
	ProvinceModel pro = (ProvinceModel) o;
	if (pro.getProvince_name().equals(province_name) && pro.getProvince_code().equals(province_code))
	{
	    return true;
	} else
	{
	    return false;
	}
    } else
    {
	return false;
    }

}

public int getId()
{
    return id;
}

public String getProvince_code()
{
    return province_code;
}

public String getProvince_name()
{
    return province_name;
}

public void setId(int id)
{
    this.id = id;
}

public void setProvince_code(String province_code)
{
    this.province_code = province_code;
}

public void setProvince_name(String province_name)
{
    this.province_name = province_name;
}

public ProvinceModel(String province_name, String province_code)
{
    this.province_name = province_name;
    this.province_code = province_code;
}
}
