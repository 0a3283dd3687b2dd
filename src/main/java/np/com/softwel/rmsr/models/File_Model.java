/*
 * Carries one file attachment: its bytes in file_b, plus a name, note, type, form id and a value
 * named unique. Fields are public with plain accessors and start as empty strings and an empty
 * byte array.
 */
package np.com.softwel.rmsr.models;

public class File_Model
{
public int id = 0;
public String form_id = "", file_name = "", file_note = "", file_type = "", unique = "";
/**
 * "".getBytes() gives a zero-length array, so file_b is not null by default and has length 0 until
 * content is set.
 */
public byte[] file_b = "".getBytes();

public byte[] getFile_b()
{
    return file_b;
}

public String getFile_name()
{
    return file_name;
}

public String getFile_note()
{
    return file_note;
}

public String getFile_type()
{
    return file_type;
}

public String getForm_id()
{
    return form_id;
}

public int getId()
{
    return id;
}

public String getUnique()
{
    return unique;
}

/**
 * Stores the array reference itself, not a copy, so later writes to the caller's array show
 * through getFile_b.
 */
public void setFile_b(byte[] file_b)
{
    this.file_b = file_b;
}

public void setFile_name(String file_name)
{
    this.file_name = file_name;
}

public void setFile_note(String file_note)
{
    this.file_note = file_note;
}

public void setFile_type(String file_type)
{
    this.file_type = file_type;
}

public void setForm_id(String form_id)
{
    this.form_id = form_id;
}

public void setId(int id)
{
    this.id = id;
}

public void setUnique(String unique)
{
    this.unique = unique;
}
}
