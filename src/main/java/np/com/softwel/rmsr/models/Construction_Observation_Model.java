/*
 * Holds one construction observation record as plain fields: text for identifiers, category, type,
 * measurements, notes, rating and date, three doubles for position, and two int counters. Every
 * field is public and also has a getter and setter that read or write it directly, so both routes
 * share one state, and no setter checks or converts its input. Strings start empty and numbers at
 * zero, so a new record gives no null until a setter is passed null.
 */
package np.com.softwel.rmsr.models;

public class Construction_Observation_Model
{
public int cons_id = 0;
/**
 * Length, width and area are kept as text, so a caller must parse them before doing any
 * arithmetic, and an unset value is the empty string.
 */
public String uuid = "", username =	"", form_id = "" , observation_category	= "" , const_type	= "", length = "" , width = "", area 	= "", responsible = "",	other ="", observation_notes =	"", quality_rating	= "", bridge_code = "",obsdate ="";
/**
 * Zero is the default, so an unset position looks the same as one set to exactly 0.0.
 */
public double latitude=0.0, longitude=0.0,elevation=0.0;
public int shallow = 0 ,deep=0;

public String getArea()
{
    return area;
}

public String getBridge_code()
{
    return bridge_code;
}

public int getCons_id()
{
    return cons_id;
}

public String getConst_type()
{
    return const_type;
}

/**
 * The date accessors are named getDate and setDate but work on the field obsdate; this class has
 * no field called date.
 */
public String getDate()
{
    return obsdate;
}

public int getDeep()
{
    return deep;
}

public double getElevation()
{
    return elevation;
}

public String getForm_id()
{
    return form_id;
}

public double getLatitude()
{
    return latitude;
}

public String getLength()
{
    return length;
}

public double getLongitude()
{
    return longitude;
}

public String getObservation_category()
{
    return observation_category;
}

public String getObservation_notes()
{
    return observation_notes;
}

public String getOther()
{
    return other;
}

public String getQuality_rating()
{
    return quality_rating;
}

public String getResponsible()
{
    return responsible;
}

public int getShallow()
{
    return shallow;
}

public String getUsername()
{
    return username;
}

public String getUuid()
{
    return uuid;
}

public String getWidth()
{
    return width;
}

public void setArea(String area)
{
    this.area = area;
}

public void setBridge_code(String bridge_code)
{
    this.bridge_code = bridge_code;
}

public void setCons_id(int cons_id)
{
    this.cons_id = cons_id;
}

public void setConst_type(String const_type)
{
    this.const_type = const_type;
}

/**
 * Writes obsdate, the same field getDate returns.
 */
public void setDate(String date)
{
    this.obsdate = date;
}

public void setDeep(int deep)
{
    this.deep = deep;
}

public void setElevation(double elevation)
{
    this.elevation = elevation;
}

public void setForm_id(String form_id)
{
    this.form_id = form_id;
}

public void setLatitude(double latitude)
{
    this.latitude = latitude;
}

public void setLength(String length)
{
    this.length = length;
}

public void setLongitude(double longitude)
{
    this.longitude = longitude;
}

public void setObservation_category(String observation_category)
{
    this.observation_category = observation_category;
}

public void setObservation_notes(String observation_notes)
{
    this.observation_notes = observation_notes;
}

public void setOther(String other)
{
    this.other = other;
}

public void setQuality_rating(String quality_rating)
{
    this.quality_rating = quality_rating;
}

public void setResponsible(String responsible)
{
    this.responsible = responsible;
}

public void setShallow(int shallow)
{
    this.shallow = shallow;
}

public void setUsername(String username)
{
    this.username = username;
}

public void setUuid(String uuid)
{
    this.uuid = uuid;
}

public void setWidth(String width)
{
    this.width = width;
}
}
