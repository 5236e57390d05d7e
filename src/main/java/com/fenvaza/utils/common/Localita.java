/*
 * Bean with id, nome, provincia, altitudine and coordinate fields exposed through getters and
 * setters, plus a lookup from the provincia code to a display text.
 */
package com.fenvaza.utils.common;

public class Localita {
	private Integer id;
	private String nome;
	private String provincia;
	private Integer altitudine;
	private Double longitudine;
	private Double latitudine;
	
	public Integer getAltitudine() {
		return altitudine;
	}
	public void setAltitudine(Integer altitudine) {
		this.altitudine = altitudine;
	}
	public Integer getId() {
		return id;
	}
	public void setId(Integer id) {
		this.id = id;
	}
	public Double getLatitudine() {
		return latitudine;
	}
	public void setLatitudine(Double latitudine) {
		this.latitudine = latitudine;
	}
	public Double getLongitudine() {
		return longitudine;
	}
	public void setLongitudine(Double longitudine) {
		this.longitudine = longitudine;
	}
	public String getNome() {
		return nome;
	}
	public void setNome(String nome) {
		this.nome = nome;
	}
	public String getProvincia() {
		return provincia;
	}
	public void setProvincia(String provincia) {
		this.provincia = provincia;
	}
	
	/**
	 * Compares case-insensitively against eight codes, so "ss" gives "Provincia di Sassari"; any
	 * other code gives an empty string, and a null provincia throws NullPointerException.
	 */
	public String getDescrizioneProvincia() {
		if (provincia.equalsIgnoreCase("CA"))
			return "Provincia di Cagliari";
		if (provincia.equalsIgnoreCase("OR"))
			return "Provincia di Oristano";
		if (provincia.equalsIgnoreCase("SS"))
			return "Provincia di Sassari";
		if (provincia.equalsIgnoreCase("OT"))
			return "Provincia di Olbia-Tempio";
		if (provincia.equalsIgnoreCase("MD"))
			return "Provincia di Medio Campidano";
		if (provincia.equalsIgnoreCase("CI"))
			return "Provincia di Carbonia-Iglesias";
		if (provincia.equalsIgnoreCase("NU"))
			return "Provincia di Nuoro";
		if (provincia.equalsIgnoreCase("OG"))
			return "Provincia di Ogliastra";
		return "";
	}
	
}
