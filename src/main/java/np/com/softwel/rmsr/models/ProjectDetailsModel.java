package np.com.softwel.rmsr.models;

/**
 * Project record read from project_details; both text fields start empty rather than null.
 */
public class ProjectDetailsModel
{
/**
 * The setters accept any value, including null, so the empty default holds only until a setter is
 * called.
 */
public String projectCode = "", projectName = "";

public String getProjectCode()
{
    return projectCode;
}

public String getProjectName()
{
    return projectName;
}

public void setProjectCode(String projectCode)
{
    this.projectCode = projectCode;
}

public void setProjectName(String projectName)
{
    this.projectName = projectName;
}
}
