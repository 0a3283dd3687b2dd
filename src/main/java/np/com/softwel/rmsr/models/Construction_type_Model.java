/*
 * Pairs an observation category with a type under an int id, as public fields with plain getters
 * and setters; both text fields start empty and id starts at zero.
 */
package np.com.softwel.rmsr.models;

public class Construction_type_Model
{
public int id = 0 ;
public String observation_category = "", type = "";

public int getId()
{
    return id;
}

public String getObservation_category()
{
    return observation_category;
}

public String getType()
{
    return type;
}

public void setId(int id)
{
    this.id = id;
}

public void setObservation_category(String observation_category)
{
    this.observation_category = observation_category;
}

public void setType(String type)
{
    this.type = type;
}
}
