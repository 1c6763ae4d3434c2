package AlreRex;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.net.URI;
import java.net.URL;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.HashMap;
import java.util.logging.Level;
import java.util.stream.Stream;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.JViewport;
import javax.swing.border.BevelBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.SoftBevelBorder;

//Themes dient der Automatischen schnellen Einstellung des Farbschemas
//für alle Elemente eines Bildschirms
public class themes {

    //Hier sind die HashMaps der diversen Icons, Farben für die verschiedenen Elemente für das Schema gesammelt
    public static HashMap<String, Icon> themeIcons = new HashMap<String, Icon>();//Alle Icons des Schemas

    public static Color panel_background = Color.DARK_GRAY;//Mutter der Panel Farben

    /**
     * These fields copy panel_background's value at class load. Reassigning panel_background later
     * does not change them, so lade_Farbschema sets each one itself.
     */
    public static Color button_background = themes.panel_background;//Button
    public static Color button_foreground = Color.WHITE;//Button

    public static Color label_background = themes.panel_background;//Hintergrund aller Labels
    public static Color label_foreground = Color.WHITE;//Schriften aller Labels

    public static Color image_color = Color.WHITE;//Farbe aller Vektorbilder 
    /**
     * darker() scales each channel by 0.7, so white gives (178, 178, 178).
     */
    public static Color image_color_darker = image_color.darker();//Unterteilung alles was hervorgehoben werden muss im Heller
    /**
     * DARK_GRAY (64, 64, 64) brightened gives (91, 91, 91).
     */
    public static Color image_color_brighter = themes.panel_background.brighter();

    public static Color imageGrid_color;//Farbe der Vektorbilder in der Tabelle

    public static Color grid_background = new Color(218, 220, 227);//Überschrift an der Tabelle
    public static Color grid_foreground = new Color(0, 0, 0);//Schriftfarbe der Tabelle

    public static Color row1_background = new Color(255, 255, 255);//Mutter der Tabellenzeile in ungerader Zeichenanz.
    public static Color row1_foreground = new Color(0, 0, 0);

    public static Color row2_background = new Color(235, 238, 243);//Geradzahlige Zeilen
    public static Color row2_foreground = new Color(0, 0, 0);

    public static Color selrow_background = new Color(64, 64, 64);//Farbe der ausgewählten Zeile
    public static Color selrow_foreground = new Color(255, 255, 255);

    public static Color selrow_iconcolor = Color.WHITE;//Farbe der Icons in der ausgewählten Zeile
    public static Color row_iconcolor = Color.BLACK;//Farbe der Icons in den nicht ausgewählten Zeilen

    public static Color text_foreground = Color.BLACK;//Benutzereingaben Farben
    public static Color text_background = Color.WHITE;

    public static Color textfocus_foreground = Color.BLACK;//Benutzteingabefelder in Focus
    public static Color textfocus_background = new Color(189, 189, 190);

	//Alle Columnicons für die Anzeige in den Tabellen
    public static Icon Cell_Button_Edit, Cell_Button_Delete, Cell_Button_Confirm, Cell_Button_Rabatt, Cell_Button_Print, Cell_Button_Finish, Thumb_NoPicture,
    Cell_Button_Paket, Cell_Button_Unlock, Cell_Check, Cell_Uncheck, Cell_Sort_Up, Cell_Sort_Down, Cell_Tablet, Cell_Computer, photo_man, photo_woman, Cell_Text,Cell_Datum,Cell_Zeit, Cell_Nummer, Cell_Betrag;

    //Setzt für ein übergebenes Panel, Label, AufklappbarenText, JText, auswählbaren Text oder TextFelder das Farbschema
    public static void Set_Farbschema(JPanel JP) {
        Component[] list = JP.getComponents();//Alle Unterelemente des Panels

        // Only the root's background is set. Its name is ignored, NoColor included, and it gets no
        // button listeners even if named Button.
        JP.setBackground(panel_background);//Setzt als erstes den Hintergrund

        //Durchsuche alle übergebenen Komponenten
        for (Component current : list) {
            Setze_Farben(current, "");
        }

    }

    //Initialisierung der Ico's, die verwendet werden
    public static void init_Icons() {
        //Lade alle Icons in die Hashmap
        load_Icons();
        
        Cell_Button_Edit   = GetThemeIcon("Grid_Edit");//Button Edit
        Cell_Button_Delete = GetThemeIcon("Grid_Delete");//Button Delete
        Cell_Button_Confirm = GetThemeIcon("Grid_Confirm");//Button Confirm
        Cell_Button_Paket = GetThemeIcon("Grid_Paket");//Button Paket
        Cell_Button_Rabatt = GetThemeIcon("Grid_Rabatt");//Button Rabatt
        Cell_Button_Unlock = GetThemeIcon("Grid_Unlock");//Button Unlock
        
        Cell_Button_Print   = GetThemeIcon("ico_drucken");//Button print
        Cell_Button_Finish = GetThemeIcon("ico_fertig");//Button  finish
        Cell_Tablet = GetThemeIcon("ico_Tablet");
        Cell_Computer = GetThemeIcon("ico_Computer");

        Cell_Check = GetThemeIcon("Grid_Check");//Button Check
        Cell_Uncheck = GetThemeIcon("Grid_Uncheck");//Button Uncheck
        
        // A tinted copy in image_color, unlike the other fields, which hold the loaded icons as
        // they are. Every field is null when its name was not loaded.
        Thumb_NoPicture = GetThemeColoredIcon("No_Picture");//Kein Bild (mit bunten Bges) gewählt

        Cell_Text   = GetThemeIcon("Grid_Text");//Text
        Cell_Datum  = GetThemeIcon("Grid_Datum");//Datum anzeige
        Cell_Zeit   = GetThemeIcon("Grid_Zeit");//Zeit anzeige
        Cell_Nummer = GetThemeIcon("Grid_Nummer");//Zahlen anzeige
        Cell_Betrag = GetThemeIcon("Grid_Betrag");//Geld anzeige

        Cell_Sort_Up    = GetThemeIcon("ico_arrow_up");//Sortiere Aufsteigend
        Cell_Sort_Down  = GetThemeIcon("ico_arrow_down");//Sortiere Absteigend

        photo_man   = GetThemeIcon("photo_man");//Icon das angezeigt wird in Abhängigkeit von Anredenummer
        photo_woman = GetThemeIcon("photo_woman");

    }

    //Ladet alle Bilder bueber die es sich darstellen lässt, für das Farbschema
    public static void load_Icons() {
        // Cleared first, so a reload keeps nothing from before. If loading fails, every
        // GetThemeIcon call returns null.
        themeIcons.clear();//Löscht altes

        try {
            ClassLoader loader = Thread.currentThread().getContextClassLoader();
            // Pictures/icons is listed as a directory or, from a jar, through a zip file system.
            // A missing resource leaves url null, and the catch below leaves the map empty.
            URL url = loader.getResource("Pictures/icons");

            URI uri = url.toURI();

            Path[] imgFiles;

            try (FileSystem jar = uri.getScheme().equals("jar") ? FileSystems.newFileSystem(uri, Collections.emptyMap()) : null;
                    Stream<Path> liste = Files.list(Paths.get(uri))) {
                imgFiles = liste.toArray(Path[]::new);
            }

            for (int i = 0; i < imgFiles.length; i++) {
                Path imgFile = imgFiles[i];

                String imgName = imgFile.getFileName().toString();
                // File names must look like "<satznr>_<anything>#<bez>.<ext>".
                String[] s = imgName.split("#");

                // Other names, lacking the "#" or the "." after it, are skipped unloaded.
                if (s.length < 2 || s[1].indexOf(".") < 0) {
                    continue;
                }

                ImageIcon img = new ImageIcon(imgFile.toUri().toURL());

                String[] meta = s[0].split("_");//Satznummer 1326551_Passwort

                String satznr = meta[0];
                String bez = s[1].substring(0, s[1].indexOf("."));

                // Each icon goes in twice, under its upper-cased bez and under satznr. Both share
                // one key space, and a later file with the same key replaces the earlier one.
                themeIcons.put(bez.toUpperCase(), img);
                themeIcons.put(satznr, img);

            }

        } catch (Exception ex) {
        	AlreRex_2.LOGGER.log(Level.SEVERE, null, ex);
        }
    }

    //Legt die Klassenvariblen mit Werten Fest
    public static void lade_Farbschema() {

        //Buttonfarben (Buttons in Swing z.b. JPanel oder JToggleButton)
        button_background = Color.DARK_GRAY;
        button_foreground = Color.WHITE;

        //Grunddaten
        panel_background = Color.DARK_GRAY;

        //Label Farben
        label_background = Color.DARK_GRAY;
        label_foreground = Color.WHITE;

        //Grundfarbe der Bilder
        image_color = Color.WHITE;//Farbe aller Vektorbilder 
        // Must follow the image_color assignment. The next line must follow panel_background,
        // since both values derive from them.
        image_color_darker = image_color.darker();//Unterteilung alles was hervorgehoben werden muss im Heller
        image_color_brighter = themes.panel_background.brighter();

        grid_background = Color.DARK_GRAY.brighter();
        grid_foreground = Color.WHITE;

        //Z.b. die Hintergründe:
        row1_background = new Color(255, 255, 255);
        row1_foreground = new Color(0, 0, 0);

        row2_background = new Color(235, 238, 243);
        row2_foreground = new Color(0, 0, 0);

        selrow_background = new Color(64, 64, 64);
        selrow_foreground = new Color(255, 255, 255);

        selrow_iconcolor = Color.WHITE;
        row_iconcolor = Color.BLACK;

        text_foreground = Color.BLACK;
        text_background = Color.WHITE;

        textfocus_foreground = Color.BLACK;
        textfocus_background = new Color(189, 189, 190);

        // Runs last because Thumb_NoPicture is tinted with the image_color set above.
        init_Icons();//Initialisierungen der veränderten Icons
        
    }

    //Gibt ein Farbschemabild in einer übergebenen Farbe zurück
    public static Icon GetThemeColoredIcon(String bezeichnung, Color Farbe) {
        Icon ICO = GetThemeIcon(bezeichnung);

        if (ICO != null) {
            // A copy is taken because change_picture edits its image in place. The icon stored in
            // themeIcons stays untouched.
            BufferedImage img = ImagetoBufferedImage(((ImageIcon) ICO).getImage());

            return new ImageIcon(change_picture(img, Farbe));
        }

        return null;
    }

    //Gibt ein im Farbschema gefärbintes Bild zurück
    public static Icon GetThemeColoredIcon(String bezeichnung) {
        return GetThemeColoredIcon(bezeichnung, image_color);
    }

    //Gibt ein Icon Bild zurück was aus der HashMap geholt wird
    public static Icon GetThemeIcon(String bezeichnung) {
        // Lookup is by upper case, so names are case-insensitive, and digit-only satznr keys are
        // unchanged by it. A missing name gives null; a null name throws.
        return themeIcons.get(bezeichnung.toUpperCase());
    }

    //Setzt die Farben für Komponenten rekursiv dar
    public static void Setze_Farben(Component current, String blanks) {
        // Matching uses the exact class. Subclasses of these Swing types, anonymous ones included,
        // fall into the final else, get only a log line, and their children are never visited.
        if (current.getClass().equals(JPanel.class)) {
            JPanel jp = (JPanel) current;
            String Name = jp.getName();//Name des Panels

            if (Name != null) {
                if (Name.contains("NoColor")) {
                    // Returning here also skips every child of this panel.
                    return;//Soll nicht bearbeitet werden
                }

                current.setBackground(panel_background);

                //Wenn es ein Button ist 
                if (Name.contains("Button")) {//Wenn es ein Button ist
                    // Every call adds another listener, so coloring the same panel twice doubles
                    // the handlers.
                    jp.addMouseListener(new MouseAdapter() {
						@Override
						public void mousePressed(MouseEvent evt) {
							panel_pressed(evt);
						}

						@Override
						public void mouseReleased(MouseEvent evt) {
							panel_Released(evt);
						}

						@Override
						public void mouseEntered(MouseEvent evt) {
							panel_hover_on(evt);
						}

						@Override
						public void mouseExited(MouseEvent evt) {
							panel_hover_off(evt);
						}

					});
                }

            } else {
                current.setBackground(panel_background);
            }

            for (Component current2 : jp.getComponents()) {
                // blanks only indents the log lines, two spaces per level.
                Setze_Farben(current2, blanks + "  ");
            }

        } else if (current.getClass().equals(JViewport.class)) {
            JViewport vp = (JViewport) current;

            if (vp.getName() != null) {
                // Unlike a JPanel, a NoColor viewport still has its children colored and always
                // loses its border.
                if (!vp.getName().contains("NoColor")) {
                    vp.setBackground(panel_background);
                }

            } else {
                vp.setBackground(panel_background);
            }
            vp.setBorder(null);

            for (Component current2 : vp.getComponents()) {
                Setze_Farben(current2, blanks + "  ");
            }

        } else if (current.getClass().equals(JTabbedPane.class)) {
            JTabbedPane tp = (JTabbedPane) current;

            if (tp.getName() != null) {
                if (!tp.getName().contains("NoColor")) {
                    tp.setBackground(panel_background);
                }

            } else {
                tp.setBackground(panel_background);
            }

            for (Component current2 : tp.getComponents()) {
                Setze_Farben(current2, blanks + "  ");
            }
        } else if (current.getClass().equals(JScrollPane.class)) {
            JScrollPane vp = (JScrollPane) current;

            if (vp.getName() == null) {
                vp.setBackground(panel_background);

                for (Component current2 : vp.getComponents()) {
                    Setze_Farben(current2, blanks + "  ");
                }

            } else {
                // A NoColor scroll pane skips its children as well.
                if (!vp.getName().contains("NoColor")) {
                    vp.setBackground(panel_background);

                    for (Component current2 : vp.getComponents()) {
                        Setze_Farben(current2, blanks + "  ");
                    }
                }
            }

        } else if (current.getClass().equals(JButton.class)) {
            JButton button = (JButton) current;
            button.setBackground(button_background);
            button.setForeground(button_foreground);

        } //Setze die Hintergründe/grundeinstellungen für einzelne objekte
        else if (current.getClass().equals(JCheckBox.class)) {
            current.setForeground(label_foreground);
            current.setBackground(panel_background);
        } else if (current.getClass().equals(JToggleButton.class)) {
            JToggleButton toggleButton = (JToggleButton) current;
            toggleButton.setBackground(button_background);
            toggleButton.setForeground(button_foreground);

        } else if (current.getClass().equals(JTextArea.class)) {
            JTextArea label = ((JTextArea) current);
            String Name = label.getName();

            // Unnamed text areas are left untouched, the opposite of unnamed labels.
            if (Name != null) {
                if (Name.contains("NoColor")) {
                    return;
                }

                label.setBackground(label_background);
                label.setForeground(label_foreground);
            }

        } else if (current.getClass().equals(JLabel.class)) {
            JLabel label = ((JLabel) current);
            String Name = label.getName();//Name des Labels

            if (Name != null) {
                // NoColor only keeps the label's own colors. Icon tinting, grid colors and hover
                // handling below still apply.
                if (!Name.contains("NoColor")) {
                    label.setBackground(label_background);
                    label.setForeground(label_foreground);
                }

                //Setze ggf neues Icon
                if (Name.contains("Farbschema") && (label.getIcon() != null)) {
                    // Requires an ImageIcon; any other Icon type throws ClassCastException here.
                    ImageIcon icon = (ImageIcon) label.getIcon();

                    BufferedImage img = ImagetoBufferedImage(icon.getImage());

                    BufferedImage Neu;

                    if (Name.contains("Darker")) {
                        Neu = change_picture(img, image_color_darker);
                    } else if (Name.contains("Brighter")) {
                        Neu = change_picture(img, image_color_brighter);
                    } else {
                        Neu = change_picture(img);
                    }

                    label.setIcon(new ImageIcon(Neu));

                }

                // These checks run after the label colors and override them. With both Grid1 and
                // Grid2 in the name, Grid2 wins.
                if (Name.contains("Überschrift")) {
                    label.setForeground(grid_foreground);
                    label.setBackground(grid_background);
                }

                if (Name.contains("Grid1")) {
                    label.setForeground(row1_foreground);
                    label.setBackground(row1_background);
                }

                if (Name.contains("Grid2")) {
                    label.setForeground(row2_foreground);
                    label.setBackground(row2_background);
                }

                // The listener is only added to named labels, which the handlers rely on when they
                // call getName().
                if (Name.contains("hover")) {
                    label.addMouseListener(new MouseAdapter() {
						@Override
						public void mousePressed(MouseEvent evt) {
							label_pressed(evt);
						}

						@Override
						public void mouseReleased(MouseEvent evt) {
							label_Released(evt);
						}

						@Override
						public void mouseEntered(MouseEvent evt) {
							label_hover_on(evt);
						}

						@Override
						public void mouseExited(MouseEvent evt) {
							label_hover_off(evt);
						}

					});

                }
            } else {
                label.setBackground(label_background);
                label.setForeground(label_foreground);
            }

        } else if (current.getClass().equals(JComboBox.class)) {//Wenn es eine Combobox ist

            JComboBox jc = (JComboBox) current;
            // The editor component is colored even for a non-editable combo box.
            jc.getEditor().getEditorComponent().setForeground(label_foreground);
            jc.getEditor().getEditorComponent().setBackground(panel_background);

            current.setBackground(panel_background);
        } else if (current.getClass().equals(JTextField.class)) {//Wenn es ein Textfeld ist
            JTextField tf = (JTextField) current;

            tf.setBackground(text_background);
            tf.setForeground(text_foreground);

            // As with panels, each call adds one more focus listener.
            tf.addFocusListener(new FocusAdapter() {
				@Override
				public void focusGained(FocusEvent evt) {
					textfield_focus_on(evt);
				}

				@Override
				public void focusLost(FocusEvent evt) {
					textfield_focus_off(evt);
				}
			});

        } else {
        	// Unhandled component types are only logged at FINE level, indented by depth.
        	AlreRex_2.LOGGER.fine(blanks + current.getClass().toString());
        }

    }

    //Setze textfelder farben Focus an
    private static void textfield_focus_on(FocusEvent evt) {
        evt.getComponent().setBackground(textfocus_background);
        evt.getComponent().setForeground(textfocus_foreground);

        JTextField JT = (JTextField) evt.getComponent();

        // Selecting the whole text lets the first keystroke replace the old entry.
        JT.setSelectionStart(0);
        JT.setSelectionEnd(JT.getText().length());

    }

    //Setze textfelder farben Focus Aus
    private static void textfield_focus_off(FocusEvent evt) {
        evt.getComponent().setBackground(text_background);
        evt.getComponent().setForeground(text_foreground);

    }

    //Wenn ein Label gedrückt wird
    private static void label_pressed(MouseEvent evt) {
        JLabel label = (JLabel) evt.getComponent();

        if (label.isEnabled()) {
            // Labels test for "Buttons", plural, while panels test for "Button".
            if (label.getName().contains("Keyboard")) {
                label.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));//Einfacher Lowered Border

            } else if (label.getName().contains("Buttons")) {

                label.setBorder(BorderFactory.createMatteBorder(0, 0, 2, 2, Color.BLACK));

            }

        }

    }

    //Wenn ein Label losgelassen wird
    private static void label_Released(MouseEvent evt) {
        JLabel label = (JLabel) evt.getComponent();

        if (label.isEnabled()) {

            if (label.getName().contains("Keyboard")) {
                label.setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED));//Einfacher Raised Border
            }
        }

    }

    //Wenn ein Label hover angezeigt werden soll
    private static void label_hover_on(MouseEvent evt) {
        JLabel label = (JLabel) evt.getComponent();

        if (label.isEnabled()) {//Nur wenn es nicht disabled ist
            //Wenn es ein Button Panel mit nem Keyboard ist
            if (label.getName().contains("Keyboard")) {
                label.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
            } else if (label.getName().contains("Buttons")) {

                label.setBorder(BorderFactory.createMatteBorder(2, 2, 2, 2, Color.BLACK));

            } else {
                label.setBorder(new SoftBevelBorder(BevelBorder.LOWERED));
            }
        }

    }

    //Wenn ein Label hover entfernt werden soll
    private static void label_hover_off(MouseEvent evt) {
        JLabel label = (JLabel) evt.getComponent();

        //Wenn es ein Button Panel mit nem Keyboard ist
        if (label.getName().contains("Keyboard")) {
            // Runs even when the label is disabled, so it still gets its resting border back.
            label.setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED));
        } else if (label.getName().contains("Buttons")) {
            label.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
        } else {
            label.setBorder(null);
        }

    }

    //Wenn ein Belibeges Panel gedrückt wird
    private static void panel_pressed(MouseEvent evt) {
        JPanel JP = (JPanel) evt.getComponent();

        if (JP.isEnabled() && JP.getName().contains("Button")) {
            JP.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));//Einfacher Lowered Border
        }

    }

    //Wenn ein beliebiges Panel losgelassen wird
    private static void panel_Released(MouseEvent evt) {
        JPanel JP = (JPanel) evt.getComponent();

        if (JP.isEnabled() && JP.getName().contains("Button")) {
            JP.setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED));//Einfacher Raised Border
        }
    }

    //Wenn ein beliebiges Panel hover angezeigt werden soll
    private static void panel_hover_on(MouseEvent evt) {
        JPanel JP = (JPanel) evt.getComponent();

        if (JP.isEnabled()) {//Nur wenn es nicht disabled ist
            //Wenn es ein Button Panel mit nem Keyboard ist
            if (JP.getName().contains("Keyboard")) {
                JP.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
            } else if (JP.getName().contains("Button")) {

                JP.setBorder(BorderFactory.createMatteBorder(2, 2, 2, 2, Color.BLACK));

            } else {
                JP.setBorder(new SoftBevelBorder(BevelBorder.LOWERED));
            }
        }

    }

    //Wenn ein beliebiges Panel hover entfernt werden soll
    private static void panel_hover_off(MouseEvent evt) {
        JPanel JP = (JPanel) evt.getComponent();

        //Wenn es ein Button Panel ist
        if (JP.getName().contains("Button")) {
            // The raised bevel is the resting look of a button panel, matching panel_Released.
            JP.setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED));
        } else {
            JP.setBorder(null);
        }

    }

    //Färbt ein Bild in der Farbe des Farbschemas ein
    private static BufferedImage change_picture(BufferedImage image) {
        // Edits the image in place and uses image_color as it stands at call time.
        final int b = Color.BLACK.getRGB();
        final int r = image_color.getRGB();

        for (int i = 0; i < image.getWidth(); i++) {
            for (int j = 0; j < image.getHeight(); j++) {
                int f = image.getRGB(i, j);
                switch (f) {
                    // -16777216 is 0xFF000000, opaque black, the same value as b. Such pixels take
                    // the scheme color exactly. Case 0 is fully transparent and stays as it is.
                    case -16777216:
                        image.setRGB(i, j, r);
                        break;
                    case 0:
                        image.setRGB(i, j, f);
                        break;
                    default:
                        // Other pixels keep their offset from opaque black. r - (b - f) equals r +
                        // (f - b) on the packed ARGB int, so a carry out of one channel runs into
                        // the next. With r = 0xFF202020 and f = 0xFF101010 the result is
                        // 0xFF303030.
                        final int diff = b - f;
                        image.setRGB(i, j, r - diff);

                        break;
                }

            }

        }

        return image;

    }

    //Gibt ein beliebig eingefärbtes Bild zurück, dass dann geändert wird und nicht das System Farbschema
    private static BufferedImage change_picture(BufferedImage image, Color Farbe) {
        final int b = Color.BLACK.getRGB();
        final int r = Farbe.getRGB();

        // Tinting to black would map every pixel to itself, so the copy is returned unchanged.
        if (b == r) {
            return image;
        } else {
            for (int i = 0; i < image.getWidth(); i++) {
                for (int j = 0; j < image.getHeight(); j++) {
                    int f = image.getRGB(i, j);
                    switch (f) {
                        case -16777216:
                            image.setRGB(i, j, r);
                            break;
                        case 0:
                            image.setRGB(i, j, f);
                            break;
                        default:
                            final int diff = b - f;
                            image.setRGB(i, j, r - diff);

                            break;
                    }

                }

            }

            return image;

        }
    }

    //Neusetzen (für ein anderes Icon umrechnen)
    private static BufferedImage reset_picture(BufferedImage image, Color Farbe) {
        // b is the color used for tinting. Pixels exactly equal to it become opaque black, and
        // the others are shifted back by their offset from it, reversing change_picture.
        final int b = Farbe.getRGB();
        final int r = Color.BLACK.getRGB();

        for (int i = 0; i < image.getWidth(); i++) {
            for (int j = 0; j < image.getHeight(); j++) {
                int f = image.getRGB(i, j);
                if (f == 0) {
                    image.setRGB(i, j, f);
                } else if (f == b) {
                    image.setRGB(i, j, r);
                } else {
                    final int diff = b - f;
                    image.setRGB(i, j, r - diff);
                }
            }

        }

        return image;

    }

    //Reset Icons
    public static void Reset_Icons(Component current, String blanks) {
        // Only JPanel, JViewport, JScrollPane and JTabbedPane are descended. Any other container
        // ends the walk with a log line.
        if (current.getClass().equals(JPanel.class)) {
            JPanel jp = (JPanel) current;

            for (Component current2 : jp.getComponents()) {
                Reset_Icons(current2, blanks + "  ");
            }

        } else if (current.getClass().equals(JViewport.class)) {
            JViewport vp = (JViewport) current;

            for (Component current2 : vp.getComponents()) {
                Reset_Icons(current2, blanks + "  ");
            }

        } else if (current.getClass().equals(JScrollPane.class) || current.getClass().equals(JTabbedPane.class)) {
            Container vp = (Container) current;

            for (Component current2 : vp.getComponents()) {
                Reset_Icons(current2, blanks + "  ");
            }

        } else if (current.getClass().equals(JLabel.class)) {
            JLabel label = (JLabel) current;
            String Name = label.getName();//Name des Labels

            if (Name != null) {
                //Setze ggf neues Icon
                if (Name.contains("Farbschema") && (label.getIcon() != null)) {
                    ImageIcon icon = (ImageIcon) label.getIcon();

                    BufferedImage img = ImagetoBufferedImage(icon.getImage());

                    // The same color that Setze_Farben tinted this label with
                    Color Farbe = Name.contains("Darker") ? image_color_darker
                            : Name.contains("Brighter") ? image_color_brighter : image_color;
                    label.setIcon(new ImageIcon(reset_picture(img, Farbe)));

                }
            }

        } else {
        	AlreRex_2.LOGGER.fine(blanks + current.getClass().toString());
        }

    }

    //Statische Funktion die ein Image in ein BufferdImage umwandelt
    public static BufferedImage ImagetoBufferedImage(Image img) {
        // getWidth(null) is -1 while the image is not loaded, and the constructor throws on
        // non-positive sizes. TYPE_INT_ARGB keeps transparency, so empty pixels read back as 0 in
        // change_picture.
        BufferedImage bimage = new BufferedImage(img.getWidth(null), img.getHeight(null), BufferedImage.TYPE_INT_ARGB);

        // Draw the image on to the buffered image
        Graphics2D bGr = bimage.createGraphics();
        bGr.drawImage(img, 0, 0, null);
        bGr.dispose();

        // Return the buffered image
        return bimage;

    }

}
