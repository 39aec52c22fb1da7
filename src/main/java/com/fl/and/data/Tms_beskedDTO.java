/*
 * Carries one message's fields through plain getters and setters and converts them from and to
 * JSON under the same key names. The JSON constructor reads every field except the attachments,
 * which start as an empty set there and in the no-argument constructor. toJSON writes all fields
 * plus the attachments. The class is Serializable with a fixed serialVersionUID of 1.
 */
package com.fl.and.data;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class Tms_beskedDTO implements Serializable
{
	public static final String KEY = "Tms_besked";
	private static final long serialVersionUID = 1L;

	private String dialogId;
	private int art;
	private String appModul;
	private String afsender;
	private String modtager;
	private String afd;
	private long eksternRef;
	private String type;
	private String emne;
	private String tekst;
	private String sprog;
	private int status;
	private long udfoert;
	private long beskedLaest;
	private long beskedBekraftet;
	/**
	 * Not null after either constructor; setAttachments stores the caller's set itself and
	 * getAttachments returns the stored set, so changes through either reference show in the DTO.
	 */
	private Set<String> attachments;

	public Tms_beskedDTO()
	{
		attachments = new HashSet<String>();
	}

	public Tms_beskedDTO(JSONObject besked) throws JSONException
	{

		// getString, getInt and getLong throw JSONException when a key is missing or cannot be
		// converted, so one absent field fails the whole construction.
		dialogId = besked.getString("dialogId");
		art = besked.getInt("art");
		appModul = besked.getString("appModul");
		afsender = besked.getString("afsender");
		modtager = besked.getString("modtager");
		afd = besked.getString("afd");
		eksternRef = besked.getLong("eksternRef");
		type = besked.getString("type");
		emne = besked.getString("emne");
		tekst = besked.getString("tekst");
		sprog = besked.getString("sprog");
		status = besked.getInt("status");
		udfoert = besked.getLong("udfoert");
		beskedLaest = besked.getLong("beskedLaest");
		beskedBekraftet = besked.getLong("beskedBekraftet");

		// The 'attachments' key is not read; the set starts empty.
		attachments = new HashSet<String>();
	}

	/**
	 * Leaves out the attachments.
	 */
	@Override
	public String toString()
	{
		return "Tms_besked [dialogId=" + dialogId + ", art=" + art + ", appModul=" + appModul + ", afsender=" +
				afsender + ", modtager=" + modtager +
				", afd=" + afd + ", eksternRef=" + eksternRef + ", type=" + type + ", emne=" + emne + ", tekst=" +
				tekst +
				", sprog=" + sprog + ", status=" + status + ", udfoert=" + udfoert + ", beskedLaest=" + beskedLaest +
				", beskedBekraftet=" +
				beskedBekraftet + "]";
	}

	public Set<String> getAttachments()
	{
		return attachments;
	}

	/**
	 * Takes a HashSet, while the field and getter use Set.
	 */
	public void setAttachments(HashSet<String> attachments)
	{
		this.attachments = attachments;
	}

	public int getArt()
	{
		return art;
	}

	public void setArt(int art)
	{
		this.art = art;
	}

	public int getStatus()
	{
		return status;
	}

	public void setStatus(int status)
	{
		this.status = status;
	}

	public String getDialogId()
	{
		return dialogId;
	}

	public void setDialogId(String dialogId)
	{
		this.dialogId = dialogId;
	}

	public String getAfd()
	{
		return afd;
	}

	public void setAfd(String afd)
	{
		this.afd = afd;
	}

	public String getAfsender()
	{
		return afsender;
	}

	public void setAfsender(String afsender)
	{
		this.afsender = afsender;
	}

	/**
	 * modtager, appModul, beskedLaest and beskedBekraftet have only setters; they are read back
	 * only through toJSON and toString.
	 */
	public void setModtager(String modtager)
	{
		this.modtager = modtager;
	}

	public void setAppModul(String appModul)
	{
		this.appModul = appModul;
	}

	public long getEksternRef()
	{
		return eksternRef;
	}

	public void setEksternRef(long eksternRef)
	{
		this.eksternRef = eksternRef;
	}

	public String getType()
	{
		return type;
	}

	public void setType(String type)
	{
		this.type = type;
	}

	public String getEmne()
	{
		return emne;
	}

	public void setEmne(String emne)
	{
		this.emne = emne;
	}

	public String getTekst()
	{
		return tekst;
	}

	public void setTekst(String tekst)
	{
		this.tekst = tekst;
	}

	public String getSprog()
	{
		return sprog;
	}

	public void setSprog(String sprog)
	{
		this.sprog = sprog;
	}

	public long getUdfoert()
	{
		return udfoert;
	}

	public void setUdfoert(long udfoert)
	{
		this.udfoert = udfoert;
	}

	public void setBeskedLaest(long beskedLaest)
	{
		this.beskedLaest = beskedLaest;
	}

	public void setBeskedBekraftet(long beskedBekraftet)
	{
		this.beskedBekraftet = beskedBekraftet;
	}

	public JSONObject toJSON()
	{

		// Keys match those read by the JSON constructor, plus 'attachments'; a JSONException is
		// only printed and the partly filled object is returned.
		JSONObject json = new JSONObject();
		try
		{
			json.put("dialogId", dialogId);
			json.put("art", art);
			json.put("appModul", appModul);
			json.put("afsender", afsender);
			json.put("modtager", modtager);
			json.put("afd", afd);
			json.put("eksternRef", eksternRef);
			json.put("type", type);
			json.put("emne", emne);
			json.put("tekst", tekst);
			json.put("sprog", sprog);
			json.put("status", status);
			json.put("udfoert", udfoert);
			json.put("beskedLaest", beskedLaest);
			json.put("beskedBekraftet", beskedBekraftet);
			json.put("attachments", attachments);

		} catch (JSONException e)
		{
			e.printStackTrace();
		}
		return json;
	}
}
