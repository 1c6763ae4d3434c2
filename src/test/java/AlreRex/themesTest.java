/*
 * Tests the static themes helpers. Set_Farbschema walks a component tree, colours components by
 * type and name, recolours icons and adds a hover effect, and Reset_Icons restores the icons.
 * lade_Farbschema fills the icon fields, which can then be looked up by name or number. load_Icons
 * reads through the context class loader, from a folder or a jar. themes keeps its state in static
 * fields, so the tests share it.
 */
package AlreRex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.util.jar.JarOutputStream;
import java.util.zip.ZipEntry;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.SoftBevelBorder;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

public class themesTest {

        @TempDir
        File tmp;

        /**
         * The name is what steers the colouring of a label.
         */
        private static JLabel label(String name) {
                JLabel l = new JLabel("x");
                l.setName(name);
                return l;
        }

        private static int pixel(JLabel l, int x) {
                // Assumes the icon is an ImageIcon that wraps a BufferedImage, and reads row 0.
                return ((BufferedImage) ((ImageIcon) l.getIcon()).getImage()).getRGB(x, 0);
        }

        @Test
        public void setFarbschemaFaerbtNachTypUndName() {
                JPanel root = new JPanel();
                // The test expects the children of a container named "NoColor" to keep their own
                // colours.
                JPanel noColor = new JPanel();
                noColor.setName("NoColor");
                JLabel imNoColor = new JLabel("x");
                imNoColor.setBackground(Color.RED);
                noColor.add(imNoColor);

                // Placed inside the nested panel unter, so the colouring has to work recursively.
                JLabel grid1 = label("Grid1");
                JLabel grid2 = label("Grid2");
                JLabel hover = label("hover");
                JLabel bild = label("Farbschema");
                // A new image starts zeroed, so pixel 1 stays fully transparent while pixel 0 is
                // set to opaque black.
                BufferedImage schwarz = new BufferedImage(2, 1, BufferedImage.TYPE_INT_ARGB);
                schwarz.setRGB(0, 0, Color.BLACK.getRGB());
                bild.setIcon(new ImageIcon(schwarz));
                JButton button = new JButton("OK");

                JPanel unter = new JPanel();
                unter.add(grid1);
                unter.add(grid2);
                root.add(noColor);
                root.add(unter);
                root.add(hover);
                root.add(bild);
                root.add(button);

                // One call on the root handles the whole tree.
                themes.Set_Farbschema(root);

                assertEquals(themes.panel_background, root.getBackground());
                assertEquals(themes.panel_background, unter.getBackground());
                assertEquals(Color.RED, imNoColor.getBackground());
                assertEquals(themes.row1_background, grid1.getBackground());
                assertEquals(themes.row2_background, grid2.getBackground());
                assertEquals(themes.label_foreground, hover.getForeground());
                assertEquals(themes.button_background, button.getBackground());

                // Schwarze Pixel nehmen die Bildfarbe an, transparente bleiben
                assertEquals(themes.image_color.getRGB(), pixel(bild, 0));
                // The transparent pixel keeps the value 0, so only black pixels take on
                // image_color.
                assertEquals(0, pixel(bild, 1));

                // Calls mouseEntered directly on every listener, without a real mouse, to trigger
                // the hover border.
                for (MouseListener ml : hover.getMouseListeners()) {
                        ml.mouseEntered(new MouseEvent(hover, MouseEvent.MOUSE_ENTERED, 0, 0, 0, 0, 0, false));
                }
                assertTrue(hover.getBorder() instanceof SoftBevelBorder);

                // With "" as the second argument, the icon goes back to its black pixel.
                themes.Reset_Icons(root, "");

                assertEquals(Color.BLACK.getRGB(), pixel(bild, 0));
        }

        @Test
        public void ladeFarbschemaLaedtDieThemeIcons() {
                // Loads the theme icons into the static fields. This needs the icon resources on
                // the class path.
                themes.lade_Farbschema();

                for (Icon icon : new Icon[] { themes.Cell_Button_Edit, themes.Cell_Button_Delete, themes.Cell_Button_Confirm,
                                themes.Cell_Button_Rabatt, themes.Cell_Button_Print, themes.Cell_Button_Finish, themes.Thumb_NoPicture,
                                themes.Cell_Button_Paket, themes.Cell_Button_Unlock, themes.Cell_Check, themes.Cell_Uncheck,
                                themes.Cell_Sort_Up, themes.Cell_Sort_Down, themes.Cell_Tablet, themes.Cell_Computer, themes.photo_man,
                                themes.photo_woman, themes.Cell_Text, themes.Cell_Datum, themes.Cell_Zeit, themes.Cell_Nummer,
                                themes.Cell_Betrag }) {
                        assertNotNull(icon);
                }

                // A name and a number lead to the same instance, and an unknown name gives null.
                assertSame(themes.Cell_Button_Edit, themes.GetThemeIcon("grid_EDIT"));
                assertSame(themes.Cell_Button_Edit, themes.GetThemeIcon("1"));
                assertNull(themes.GetThemeIcon("Gibt_es_nicht"));
        }

        // Lädt die Icons aus einem Klassenpfad, der nur ort enthält
        private static void ladeIconsAus(File ort) throws Exception {
                // Saved so it can be restored in finally.
                ClassLoader vorher = Thread.currentThread().getContextClassLoader();

                // The parent is null, so only ort is visible. load_Icons has to use the context
                // class loader to find anything.
                try (URLClassLoader loader = new URLClassLoader(new URL[] { ort.toURI().toURL() }, null)) {
                        Thread.currentThread().setContextClassLoader(loader);
                        themes.load_Icons();
                } finally {
                        // Restored so that later tests see the normal loader.
                        Thread.currentThread().setContextClassLoader(vorher);
                }
        }

        @Test
        public void iconsKommenAusOrdnerMitLeerzeichenUndAusJar() throws Exception {
                // A real 16-pixel-wide PNG from the resources is reused for every entry.
                byte[] png = Files.readAllBytes(new File("src/main/resources/Pictures/icons/10_ico_Computer#ico_Computer.png").toPath());
                // Namen ohne "#" oder Endung vor und nach den gültigen
                String[] namen = { "0_kaputt", "1_a#a.png", "2_b#b.png", "3_ohne#punkt" };

                // The space in the folder name checks that paths escaped in URLs, such as "%20",
                // still work.
                File ordner = new File(tmp, "mit leer");
                new File(ordner, "Pictures/icons").mkdirs();
                File jar = new File(ordner, "icons.jar");

                try (JarOutputStream jos = new JarOutputStream(new FileOutputStream(jar))) {
                        // A directory entry, as in a packed jar.
                        jos.putNextEntry(new ZipEntry("Pictures/icons/"));
                        for (String name : namen) {
                                // The same files go into the folder and into the jar, so both runs
                                // see the same set.
                                Files.write(new File(ordner, "Pictures/icons/" + name).toPath(), png);
                                jos.putNextEntry(new ZipEntry("Pictures/icons/" + name));
                                jos.write(png);
                                jos.closeEntry();
                        }
                }

                for (File ort : new File[] { ordner, jar }) {
                        ladeIconsAus(ort);

                        // The test expects 4 entries, which fits the two valid files each stored
                        // under their name and their number (a, 1, b, 2) and the two others
                        // skipped. The name of the location is the failure message.
                        assertEquals(4, themes.themeIcons.size(), ort.getName());
                        assertEquals(16, themes.GetThemeIcon("b").getIconWidth());
                        assertSame(themes.GetThemeIcon("a"), themes.GetThemeIcon("1"));
                }
        }
}
