/*
 * Holds a stored cost-per-kWh string and a list of per-load entries that are only read back from
 * Java serialization and exposed through getters. Each entry's readObject pulls its fields by
 * name, falling back to defaults for any field the stream does not contain.
 */
package it.Bratatix.spesaelettrica;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.ArrayList;

/**
 * Formato vecchio
 *
 */
@Deprecated
public class Template implements Serializable {
	/**
	 * Java deserialization compares this value with the one recorded in the stream and fails with
	 * InvalidClassException if they differ.
	 */
	public static final long serialVersionUID = 4521694841078264890L;
	public String costoKwh;
	public ArrayList<SubTemplate> listSubTemplate;

	public String getCostoKwh() {
		return costoKwh;
	}

	public ArrayList<SubTemplate> getListSubTemplate() {
		return listSubTemplate;
	}

	public class SubTemplate implements Serializable {
		public static final long serialVersionUID = -116812108036924437L;
		/**
		 * These fields are declared as Object but read as strings; each getter below casts, so a
		 * stored value of another type throws ClassCastException when it is read.
		 */
		public Object carico, giorni, label, oreGiorno, quantita, tensione, cosPhi;
		public int idRadioTipoSelezionato, posSpinnerCarico, posSpinnerOre;

		private void readObject(ObjectInputStream input) throws IOException, ClassNotFoundException {
			// Legge i campi del vecchio formato serializzato; il cosPhi viene impostato al valore predefinito
			ObjectInputStream.GetField gf = input.readFields();
			// GetField.get returns the given default when the stream has no field of that name, so
			// an entry written without "label" loads with an empty string.
			label = gf.get("label", "");
			carico = gf.get("carico", "");
			quantita = gf.get("quantita", "");
			oreGiorno = gf.get("oreGiorno", "");
			giorni = gf.get("giorni", "");
			tensione = gf.get("tensione", "");
			// The int fields default to 0 in the same way when they are absent from the stream.
			posSpinnerCarico = gf.get("posSpinnerCarico", 0);
			posSpinnerOre = gf.get("posSpinnerOre", 0);
			idRadioTipoSelezionato = gf.get("idRadioTipoSelezionato", 0);
			// This value is never taken from the stream, so every deserialized entry reports "0.9"
			// regardless of what was saved.
			cosPhi = "0.9";
		}

		public String getCarico() {
			return (String) carico;
		}
		public String getCosPhi() {
			return (String) cosPhi;
		}
		public String getGiorni() {
			return (String) giorni;
		}
		public int getIdRadioTipoSelezionato() {
			return idRadioTipoSelezionato;
		}
		public String getLabel() {
			return (String) label;
		}
		public String getOreGiorno() {
			return (String) oreGiorno;
		}
		public int getPosSpinnerCarico() {
			return posSpinnerCarico;
		}
		public int getPosSpinnerOre() {
			return posSpinnerOre;
		}
		public String getQuantita() {
			return (String) quantita;
		}
		public String getTensione() {
			return (String) tensione;
		}
	}
}
