/*
 * Fetches an estimate (valoración) from a COM component through JACOB and turns the reply XML into
 * a list of GtLinea rows. realizarConsulta sends the request, then polls the static obtenido flag,
 * which GtEventos.peticionAtendida sets after storing the reply in the static xml field. leerXml
 * then parses that text with GtXML, which calls inicioElemento and finElemento for each element.
 * Those callbacks carry attribute values across elements in instance fields, so prices and
 * discounts read from earlier elements are used by later rows.
 */
package mauto.ui;

import com.jacob.activeX.ActiveXComponent;
import com.jacob.com.Dispatch;
import com.jacob.com.DispatchEvents;

import java.io.StringReader;
import java.util.ArrayList;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import mauto.lang.L;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;

public class Gt
{
   /**
    * Set by the first constructor call only; GtEventos reaches Gt through it to deliver the reply.
    */
   static Gt theInstance = null;
   /**
    * Written by the event callback and polled by realizarConsulta, which clears it before each
    * request.
    */
   static boolean obtenido = false;
   static String xml = "";

   /**
    * Name of the element being handled; reset to "" at every end tag.
    */
   private String nodoActual;
   private String gtId;
   private String vehMat;
   private String vehMar;
   private String vehMod;
   private String vehBast;
   private String vehKm;
   private String vehObs;

   private String artRefer;
   private String artDes;
   private String artCtd;
   private String artDto;
   private String artDtoPin;
   private String artPvp;
   private String artPvpPin;

   private String opeCod;
   private String opeDes;
   private String opeHoras;
   private String opePvp;
   private String opeDto;
   private String opePvpPin;
   private String opeDtoPin;
   private String opeObs;

   /**
    * Rows in the order crearLinea adds them; cleared at the start of each query and returned by
    * reference.
    */
   private ArrayList listaLineas;

   public Gt()
   {
      listaLineas = new ArrayList();

      // Only the first instance registers itself; since obtenido and xml are static, any instance
      // sees the reply.
      if (theInstance == null)
      {
         theInstance = this;
         try
         {
            System.out.println("DETECTADO CATALOGO GT-ESTIMATE!");
         } 
         catch (Exception ex)
         {
            ex.printStackTrace();
         }
      }
   }
   
   public static Gt getInstance()
   { 
	   return theInstance;
   }
   
   public void leerXml(String datos)
   {
      SAXParserFactory factory = SAXParserFactory.newInstance();
      try
      {
         // no external entities
         factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
         factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
         // Clears the header and discount fields so values from a previous parse do not leak into
         // the new rows.
         nodoActual = "";
         gtId = "";
         vehMat = "";
         vehMar = "";
         vehMod = "";
         vehObs = "";
         vehBast = "";
         artDto = "";        
         opeDto = "";
         artDtoPin = "";        
         opeDtoPin = "";
         StringReader sb = new StringReader(datos);
         SAXParser saxParser = factory.newSAXParser();
         InputSource is = new InputSource(sb);
         // Parsing is synchronous; a failure is printed, and rows added before it stay in
         // listaLineas.
         saxParser.parse(is, new GtXML(this));  
      }
      catch (Throwable t)
      {
         t.printStackTrace();
      }
   }

   /**
    * This method is called when Sax finds the start of an element tag
    */
   public void inicioElemento(String nombre, Attributes attrs)
   {
	   nodoActual = nombre; 
	   // An error element shows its translated motivo; return only ends this callback, so later
	   // elements are still processed.
	   if (nodoActual.equals("error"))
	   {
		   if (attrs.getValue("motivo") != null)
		   {
			   String riff = L.t(attrs.getValue("motivo"));
			   Alert.error(riff);
		   }
	       return;   	  
	   }
	        
	   // These values are emitted only when datos_administrativos arrives, so valoracion must come
	   // first.
	   if (nodoActual.equals("valoracion"))
	   {
		   gtId = attrs.getValue("codigo");
		   vehMar = attrs.getValue("marca");
		   vehMod = attrs.getValue("modelo");
	   }

	   if (nodoActual.equals("datos_administrativos"))
	   {
		    vehMat = attrs.getValue("matricula");
		    vehBast = attrs.getValue("bastidor");
		    vehKm = attrs.getValue("km");
			vehObs = attrs.getValue("observaciones");
		    // Type "0" header row, fields reused by position: id=code, txt=matricula,
		    // ctd=bastidor, pvp=marca, dto=modelo, obs=observaciones.
		    crearLinea("0",gtId, vehMat, vehBast, vehMar, vehMod, vehObs);
	   }
		   
	   // Rates and discounts stored here apply to every later pieza, pintura and operation row.
	   if (nodoActual.equals("opciones_valoracion"))
	   {
		   opePvp = attrs.getValue("precio_mecanica");
		   opePvpPin = attrs.getValue("precio_pintura");
		   artDto = attrs.getValue("descuento_piezas");
		   opeDto = attrs.getValue("descuento_mano_obra");
		   opeDtoPin = attrs.getValue("descuento_pintura_mobra");
		   artDtoPin = attrs.getValue("descuento_pintura_material");
	   }
         
	   if (nodoActual.equals("pieza"))
	   {
		   artRefer = attrs.getValue("referencia");
		   artDes = attrs.getValue("descripcion");
		   artCtd = attrs.getValue("unidades");		   
		   artPvp = attrs.getValue("precio");
		   // Missing unidades becomes "0" and missing precio becomes "", so a part row never has
		   // null in these slots.
		   if (artCtd == null) artCtd = "0";
		   if (artPvp == null) artPvp = "";
		   crearLinea("1", artRefer, artDes, artCtd, artPvp, artDto, "");
	   }

	   if (nodoActual.equals("operacion"))
	   {
		   // An operacion without unidades is an observation appended to the current operation;
		   // one with unidades starts a new operation. Its row is emitted in finElemento.
		   if (attrs.getValue("unidades") == null)  // lineas de observaciones
		   {
			   opeObs += attrs.getValue("descripcion") + ". ";
		   }
		   else
		   {         
			   opeCod = attrs.getValue("codigo");
			   opeDes = attrs.getValue("descripcion");
			   opeHoras = attrs.getValue("unidades");
			   opeObs = "";
		   }
	   }

	   if (nodoActual.equals("pintura"))
	   {
		   opeCod = "";
		   opeDes = L.t("PINTURA") + " " + attrs.getValue("descripcion");
		   opeHoras = attrs.getValue("tiempo");
		   artPvpPin = attrs.getValue("material_precio");
		   // Each pintura yields two rows: a type "1" material row with quantity 1, and a type "2"
		   // labour row with tiempo hours at the precio_pintura rate.
		   crearLinea("1", opeCod, opeDes, "1", artPvpPin, artDtoPin, "");  // el precio
		   crearLinea("2", opeCod, opeDes, opeHoras, opePvpPin, opeDtoPin, "");  // las horas
	   }     
   }

   /**
    * This method is called when Sax finds the end of an element tag
    */
   public void finElemento(String nombre)
   {
	   // One labour row per operaciones_condicionadas block, from the last operation read; e.g.
	   // unidades 1.5 followed by observations "A" and "B" gives hours "1.5" and obs "A. B. ".
	   if (nombre.equals("operaciones_condicionadas"))
	   {
		   if (opeHoras == null) opeHoras = "0";
		   if (opePvp == null) opePvp = "";			  		     
		   crearLinea("2", opeCod, opeDes, opeHoras, opePvp, opeDto, opeObs);
		   opeObs = "";
	   }
       nodoActual = "";
   }

   /**
    * This method is called when the Sax engine finds character data in an xml element
    */
   public void characters(String txt)
   {}
   
   /**
    * Types used by the callers: "0" header, "1" material, "2" labour; values are stored unchecked.
    */
   public void crearLinea(String tipoLin, String id, String txt, String ctd, String pvp, String dto, String obs)
   {
	   GtLinea nuevaLinea = new GtLinea();
	   nuevaLinea.tipo = tipoLin;
	   nuevaLinea.id = id;
	   nuevaLinea.txt = txt;
	   nuevaLinea.ctd = ctd;
	   nuevaLinea.pvp = pvp;
	   nuevaLinea.dto = dto;
	   nuevaLinea.obs = obs;
	   listaLineas.add(nuevaLinea);
	   
	   System.out.println("Añadida linea:" + tipoLin + "," + id + "," + txt + "," + ctd + "," + pvp + "," + obs);
   }
   
   
   /**
    * Blocks the calling thread for up to about ten seconds while waiting for the reply.
    */
   public ArrayList realizarConsulta(String idValoracion)
   {
	   System.out.println("Arrancamos GT y buscando valoración " + idValoracion);
	   obtenido = false;
	   xml = "";
	   // Cleared first, so a timeout or empty reply returns an empty list.
	   listaLineas.clear();
		  
	   ActiveXComponent sC = new ActiveXComponent("GTinterfaz.interfaz");
	   Dispatch gtInterfaz = sC.getObject();
	   GtEventos gtEvents = new GtEventos(gtInterfaz);
	   // DispatchEvents routes the component's events to same-named GtEventos methods.
	   new DispatchEvents(gtInterfaz, gtEvents, "GTinterfaz.interfaz");
	   // el codigo va escapado dentro del atributo
	   String codigo = String.valueOf(idValoracion).replace("&", "&amp;").replace("'", "&apos;").replace("<", "&lt;");
	   String peticion = "<peticion cliente='admin' clave='admin' codigo_usuario='ADMIN'><consulta codigo='" + codigo + "'/></peticion>";
	   Dispatch.call(gtInterfaz, "enviarPeticion", peticion);  
	   System.out.println("buscar resultado..");
	   int numIntentos = 0;
	   	   // One try per second, at most 10; an interrupted sleep is printed and not counted.
	   	   while(!obtenido && numIntentos < 10)
	   	   {
		       try
		       {
		    	   Thread.sleep(1000);
		    	   numIntentos ++;
		       } 
		       catch (Exception e)
		       {
		    	   e.printStackTrace();
		       }
	   	   }
	   	   
	   	   // Both branches return the same list, which stays empty unless a non-empty reply was
	   	   // parsed.
	   	   if (obtenido && xml.length() != 0)
	   	   {
	   		   leerXml(xml);
	   		   return listaLineas;
	   	   }
	   	   else
	   	   {
	   		   return listaLineas;
	   	   }
   }
   
}
