/*
 * Reads and writes an XML template holding kWh costs, band settings and a list of electrical
 * loads. load parses a file through getTagValue and getTagInt. When there is no json_costi_fasce
 * element, it turns the single costs into a JSON array of flat PriceBand objects. save builds a
 * fresh DOM under a "Template" root through setTextTag and setIntTag, then writes it indented.
 * Load values stay strings, and spinner positions are ints.
 */
package electricity;

import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.json.JSONArray;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

public class TemplateFile {

   /**
    * save iterates this list without a null check, so it must be set before save is called.
    */
   public List<ElectricalLoad> loads;
   public String cost1;
   public String cost2;
   public String cost3;
   /**
    * The default of 3 holds only for new objects: load overwrites it, and getTagInt gives 0 when
    * num_fasce is absent.
    */
   public int bandCount = 3;
   public int bandTypeIndex;
   /**
    * An array of PriceBand.toJson objects, stored in the XML as one text element.
    */
   public JSONArray bandsJson;


   /**
    * Returns null when parsing fails or any step throws, so callers get either a full template or
    * nothing. Entity references are not expanded.
    */
   public static TemplateFile load(File file) {
      DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
      factory.setValidating(false);
      factory.setExpandEntityReferences(false);

      try {
         Element root = factory.newDocumentBuilder().parse(file).getDocumentElement();
         TemplateFile template = new TemplateFile();
         template.cost1 = getTagValue(root, "costo_kwh1");
         template.cost2 = getTagValue(root, "costo_kwh2");
         template.cost3 = getTagValue(root, "costo_kwh3");
         template.bandCount = getTagInt(root, "num_fasce");
         template.bandTypeIndex = getTagInt(root, "indice_tipo_fascia");
         if(getTagValue(root, "json_costi_fasce") != null) {
            template.bandsJson = new JSONArray(getTagValue(root, "json_costi_fasce"));
         } else {
            // Templates without bands only store single costs: turn them into bands
            JSONArray bands = new JSONArray();

            // A cost that is not numeric, or not positive, throws out of this block and leaves
            // bandsJson null. For example, cost1 "0.2" and cost2 "abc" add one band, then hit
            // NumberFormatException, and the array is dropped.
            try {
               String cost1 = template.cost1;
               if(cost1 != null) {
                  bands.put(new PriceBand(Double.parseDouble(cost1)).toJson());
               }

               String cost2 = template.cost2;
               if(cost2 != null) {
                  bands.put(new PriceBand(Double.parseDouble(cost2)).toJson());
               }

               String cost3 = template.cost3;
               if(cost3 != null) {
                  bands.put(new PriceBand(Double.parseDouble(cost3)).toJson());
               }

               template.bandsJson = bands;
            } catch (Exception e) {
               e.printStackTrace();
            }
         }

         // Matches TorvaTec elements at any depth below the root, in document order.
         NodeList loadElements = root.getElementsByTagName("TorvaTec");
         ArrayList<ElectricalLoad> loadList = new ArrayList<>(loadElements.getLength());

         for(int i = 0; i < loadElements.getLength(); ++i) {
            // getTagValue searches all descendants of this element, so each field takes the first
            // matching tag below it.
            Element loadElement = (Element)loadElements.item(i);
            ElectricalLoad load = new ElectricalLoad();
            load.label = getTagValue(loadElement, "label");
            load.load = getTagValue(loadElement, "carico");
            load.quantity = getTagValue(loadElement, "quantita");
            load.hoursPerDay = getTagValue(loadElement, "ore_giorno");
            load.days = getTagValue(loadElement, "giorni");
            load.voltage = getTagValue(loadElement, "tensione");
            load.cosPhi = getTagValue(loadElement, "cosPhi");
            load.loadSpinnerPosition = getTagInt(loadElement, "pos_spinner_carico");
            load.hoursSpinnerPosition = getTagInt(loadElement, "pos_spinner_ore");
            load.typeSpinnerPosition = getTagInt(loadElement, "pos_spinner_tipo");
            load.timeBandIndex = getTagInt(loadElement, "indice_fascia_oraria");
            loadList.add(load);
         }

         template.loads = loadList;
         return template;
      } catch (Exception e) {
         e.printStackTrace();
         return null;
      }
   }

   /**
    * Takes the first element with the tag at any depth below parent and returns the data of its
    * first child, read as a Text node. Returns null when no such element exists.
    */
   public static String getTagValue(Element parent, String tag) {
      Element element = (Element)parent.getElementsByTagName(tag).item(0);
      return element != null ? ((Text)element.getChildNodes().item(0)).getData() : null;
   }

   /**
    * A missing element and a non-integer text both give 0 (the second also logs a warning), so 0
    * cannot be told apart from absence.
    */
   public static int getTagInt(Element parent, String tag) {
      String value = getTagValue(parent, tag);
      if(value == null) {
         return 0;
      } else {
         try {
            int number = Integer.parseInt(value);
            return number;
         } catch (NumberFormatException e) {
            Log.w("TemplateXml", "La stringa " + value + " non pu\u00f2 essere convertita in numero!");
            return 0;
         }
      }
   }

   /**
    * Integer.toString never yields an empty string, so the element is always written, 0 included.
    */
   public final void setIntTag(Document document, Element parent, String tag, int value) {
      this.setTextTag(document, parent, tag, Integer.toString(value));
   }

   // Updates the existing child element, removes it when the value is empty, or creates it
   public final void setTextTag(Document document, Element parent, String tag, String value) {
      boolean found = false;
      Element existing = (Element)parent.getElementsByTagName(tag).item(0);
      if(existing != null) {
         if(value != null && !value.isEmpty()) {
            ((Text)existing.getChildNodes().item(0)).setData(value);
         } else {
            existing.getParentNode().removeChild(existing);
         }

         found = true;
      }

      // New elements are appended after the existing children, so the element order follows the
      // order of the calls.
      if(!found && value != null && !value.isEmpty()) {
         Element created = document.createElement(tag);
         parent.appendChild(created);
         created.appendChild(document.createTextNode(value));
      }

   }

   /**
    * Overwrites the file. Returns false if the DOM cannot be built or if the transform or write
    * fails.
    */
   public boolean save(File file) {
      DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
      factory.setValidating(false);
      Document document;

      try {
         document = factory.newDocumentBuilder().newDocument();
         Element root = document.createElement("Template");
         document.appendChild(root);
         String cost1 = this.cost1;
         if(cost1 != null) {
            this.setTextTag(document, root, "costo_kwh1", cost1);
         }

         String cost2 = this.cost2;
         if(cost2 != null) {
            this.setTextTag(document, root, "costo_kwh2", cost2);
         }

         String cost3 = this.cost3;
         if(cost3 != null) {
            this.setTextTag(document, root, "costo_kwh3", cost3);
         }

         // num_fasce is written only when cost1 is set. Without cost1, load later reads bandCount
         // as 0.
         if(this.cost1 != null) {
            this.setIntTag(document, root, "num_fasce", this.bandCount);
         }

         this.setIntTag(document, root, "indice_tipo_fascia", this.bandTypeIndex);
         // The bands are stored as JSON text inside a single element; with no bands it is left out.
         this.setTextTag(document, root, "json_costi_fasce", this.bandsJson != null ? this.bandsJson.toString() : null);

         // Each load becomes a TorvaTec element under the root, and load reads them back in the
         // same order.
         for(ElectricalLoad load : this.loads) {
            Element loadElement = document.createElement("TorvaTec");
            root.appendChild(loadElement);
            this.setTextTag(document, loadElement, "label", load.label);
            this.setTextTag(document, loadElement, "carico", load.load);
            this.setTextTag(document, loadElement, "quantita", load.quantity);
            this.setTextTag(document, loadElement, "ore_giorno", load.hoursPerDay);
            this.setTextTag(document, loadElement, "giorni", load.days);
            this.setTextTag(document, loadElement, "tensione", load.voltage);
            this.setTextTag(document, loadElement, "cosPhi", load.cosPhi);
            this.setIntTag(document, loadElement, "pos_spinner_carico", load.loadSpinnerPosition);
            this.setIntTag(document, loadElement, "pos_spinner_ore", load.hoursSpinnerPosition);
            this.setIntTag(document, loadElement, "pos_spinner_tipo", load.typeSpinnerPosition);
            this.setIntTag(document, loadElement, "indice_fascia_oraria", load.timeBandIndex);
         }
      } catch (ParserConfigurationException e) {
         e.printStackTrace();
         return false;
      }

      try {
         Transformer transformer = TransformerFactory.newInstance().newTransformer();
         // "indent" is the name of the OutputKeys.INDENT property.
         transformer.setOutputProperty("indent", "yes");
         // try-with-resources closes the stream even when transform throws, and the outer catch
         // then returns false.
         try (FileOutputStream out = new FileOutputStream(file)) {
            transformer.transform(new DOMSource(document), new StreamResult(out));
         }
         return true;
      } catch (Exception e) {
         e.printStackTrace();
         return false;
      }
   }
}
