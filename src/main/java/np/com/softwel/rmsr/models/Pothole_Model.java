/*
 * Holds one pothole entry in private fields reached only through accessors: an int id, text for
 * uuid, observation type, construction type and photo, and doubles for latitude, longitude and
 * area. The eight-argument constructor fills every field in one step.
 */
package np.com.softwel.rmsr.models;

public class Pothole_Model
{
    private int id;
private String uuid, obsType, consType, photo;
private double lat, lon, area;

    /**
     * Argument order puts lat, lon and area before photo, so photo must be passed last.
     */
    public Pothole_Model(int id, String uuid, String obsType, String consType, double lat, double lon, double area, String photo)
    {
this.id=id;
this.uuid=uuid;
this.obsType=obsType;
this.consType=consType;
this.lat=lat;
this.lon=lon;
this.area=area;
this.photo=photo;
    }

    public double getArea()
{
    return area;
}

public String getConsType()
{
    return consType;
}

public int getId()
{
    return id;
}

public double getLat()
{
    return lat;
}

public double getLon()
{
    return lon;
}

public String getObsType()
{
    return obsType;
}

public String getPhoto()
{
    return photo;
}

public String getUuid()
{
    return uuid;
}

public void setArea(double area)
{
    this.area = area;
}

public void setConsType(String consType)
{
    this.consType = consType;
}

public void setId(int id)
{
    this.id = id;
}

public void setLat(double lat)
{
    this.lat = lat;
}

public void setLon(double lon)
{
    this.lon = lon;
}

public void setObsType(String obsType)
{
    this.obsType = obsType;
}

public void setPhoto(String photo)
{
    this.photo = photo;
}

public void setUuid(String uuid)
{
    this.uuid = uuid;
}

    /**
     * Leaves uuid, obsType, consType and photo null and the numbers at 0, so getters return null
     * until the matching setter runs.
     */
    public Pothole_Model()
    {}
}
