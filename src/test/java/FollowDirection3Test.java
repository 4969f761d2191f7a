/*
 * Tests a Processing sketch in which two ghosts replay a mouse-drawn path, using fields, method
 * calls and pixel reads. The fixture builds the sketch on an offscreen Java2D surface. The frame,
 * drag and idle helpers then feed it mouse state one draw call at a time. Each test starts from a
 * fresh sketch seeded with 1, so every frame count it asserts depends on that seed and on the
 * exact sequence of helper calls.
 */
import static org.junit.Assert.*;

import java.lang.reflect.Field;
import org.junit.Before;
import org.junit.Test;
import processing.awt.PGraphicsJava2D;
import processing.core.PApplet;
import processing.core.PGraphics;
import processing.core.PVector;

// Drives the sketch frame by frame as the running program does, on an offscreen Java2D graphics.
public class FollowDirection3Test {
  /**
   * JUnit 4 builds a new test instance per test method, so each test gets its own sketch with no
   * state left over from another.
   */
  FollowDirection3 s = new FollowDirection3();

  @Before
  public void start() throws Exception {
    // PApplet.main lets settings() call size() only while this flag is up.
    Field insideSettings = PApplet.class.getDeclaredField("insideSettings");
    insideSettings.setAccessible(true);
    insideSettings.setBoolean(s, true);
    s.settings();
    insideSettings.setBoolean(s, false);
    // The 1000 by 700 surface matches what sketchWidth and sketchHeight report and needs no
    // window; it is assigned to s.g before setup so that setup draws onto it.
    PGraphicsJava2D g = new PGraphicsJava2D();
    g.setParent(s);
    g.setPrimary(false);
    g.setSize(1000, 700);
    s.g = g;
    s.setup();
    s.randomSeed(1); // an eaten ghost draws a random number each frame; seed 1 keeps it eaten for 61 frames
  }

  // One frame with the mouse at (x, y), held or not, having been at (px, py) the frame before.
  void frame(boolean pressed, int px, int py, int x, int y) {
    s.mousePressed = pressed;
    s.pmouseX = px;
    s.pmouseY = py;
    s.mouseX = x;
    s.mouseY = y;
    // Each draw call is bracketed by beginDraw and endDraw, as the running loop does, before the
    // tests read pixels with get.
    s.g.beginDraw();
    s.draw();
    s.g.endDraw();
  }

  // Press at (x, y) and move by (dx, dy) a frame for n frames, then let go.
  void drag(int x, int y, int dx, int dy, int n) {
    for (int i = 0; i < n; i++) {
      // Consecutive frames share endpoints; for example drag(100, 300, 5, 2, n) first moves from
      // (100, 300) to (105, 302), then from (105, 302) to (110, 304).
      frame(true, x + i * dx, y + i * dy, x + (i + 1) * dx, y + (i + 1) * dy);
    }
  }

  void idle(int n) {
    for (int i = 0; i < n; i++) {
      // Previous and current positions are equal and the button is up, so no stroke is drawn.
      frame(false, s.mouseX, s.mouseY, s.mouseX, s.mouseY);
    }
  }

  static int alpha(PGraphics p, int x, int y) {
    // get returns packed ARGB, and the unsigned shift isolates alpha as 0 to 255 without sign
    // extension.
    return p.get(x, y) >>> 24;
  }

  @Test
  public void startShowsTwoGreyGhostsOnBlack() {
    assertEquals(1000, s.sketchWidth());
    assertEquals(700, s.sketchHeight());
    idle(1);
    assertEquals(s.color(145), s.get(166, 116));
    assertEquals(s.color(145), s.get(833, 116));
    // The ghost's grey runs at least 22 pixels right of its centre and ends before 27.
    assertEquals(s.color(145), s.get(166 + 22, 116));
    assertEquals(s.color(0), s.get(166 + 27, 116));
    assertEquals(s.color(0), s.get(500, 400));
  }

  @Test
  public void dragDrawsTrailAndRecordsItsFirstElevenFrames() {
    drag(100, 300, 5, 2, 15);
    for (int i = 0; i < 11; i++) {
      // Each recorded frame fills two slots, the previous and the current mouse point, so 11
      // frames fill slots 0 to 21.
      assertEquals(new PVector(100 + 5 * i, 300 + 2 * i), s.locationData[2 * i]);
      assertEquals(new PVector(105 + 5 * i, 302 + 2 * i), s.locationData[2 * i + 1]);
    }
    assertNull(s.locationData[22]);
    assertArrayEquals(s.locationData, s.locationData2);
    assertEquals(11, s.offset);
    assertEquals(s.color(255), s.get(130, 312));
    // (130, 312) joins the sixth and seventh segments, and (170, 328) ends the fourteenth.
    assertEquals(0, alpha(s.PATH, 170, 328)); // drawn after the eleventh frame: not recorded
  }

  @Test
  public void ghostsReplayTheStepsThenTheNextPressStartsAfresh() {
    drag(100, 300, 10, 5, 11);
    idle(20);
    // Twenty idle frames after release, the ghost has not moved yet.
    assertEquals(new PVector(166, 116), s.fPosition);
    idle(1);
    // Each ghost adds the recorded step (10, 5) to its own start point.
    assertEquals(new PVector(176, 121), s.fPosition);
    assertEquals(new PVector(843, 121), s.fPosition2);
    idle(20); // ten full steps, then the first fifth of the last one
    // Ten steps of (10, 5) plus (2, 1) give 166 + 102 and 116 + 51; three more frames add (6, 3),
    // and so the last step is spread over five frames.
    assertEquals(new PVector(268, 167), s.fPosition);
    idle(3);
    assertEquals(new PVector(274, 170), s.fPosition);
    assertEquals(11, s.offset);
    idle(1);
    assertEquals(276, s.fPosition.x, 0);
    assertNull(s.locationData[0]);
    assertEquals(100, s.offset);

    // A fresh press writes from slot 0 again.
    frame(true, 600, 600, 610, 600);
    assertEquals(new PVector(600, 600), s.locationData[0]);
    assertEquals(new PVector(610, 600), s.locationData[1]);
    assertNull(s.locationData[2]);
    assertEquals(1, s.offset);
  }

  @Test
  public void pressingAgainWithinTheWindowLeavesNoPointsAfterTheReplay() {
    drag(100, 300, 10, 5, 3);
    idle(3);
    drag(200, 300, 10, 5, 5);
    idle(40);
    assertEquals(100, s.offset);
    // Both arrays have 35 slots.
    assertArrayEquals(new PVector[35], s.locationData);
    assertArrayEquals(new PVector[35], s.locationData2);
  }

  @Test
  public void clickWithoutDragLeavesGhostsInPlace() {
    frame(true, 300, 300, 300, 300);
    idle(24);
    assertEquals(new PVector(166, 116), s.fPosition);
    assertEquals(new PVector(833, 116), s.fPosition2);
    idle(1);
    assertEquals(100, s.offset);
  }

  @Test
  public void ghostBouncesOffTheWallAndMirrorsLaterSteps() {
    // The second ghost takes six leftward steps, from 833 to 593. The first ghost reaches 6 after
    // four steps, is clamped to 0 on the fifth and, with fBounce[0] set, moves right by 40 after
    // that.
    drag(500, 300, -40, 0, 11);
    idle(29);
    assertEquals(new PVector(0, 116), s.fPosition);
    assertTrue(s.fBounce[0]);
    idle(2);
    assertEquals(new PVector(40, 116), s.fPosition);
    assertEquals(new PVector(593, 116), s.fPosition2);
  }

  @Test
  public void everyEdgeClampsAndFlipsButTheParkedGhostStays() {
    s.fPosition.set(1010, 710);
    s.Follow1();
    assertEquals(new PVector(1000, 700), s.fPosition);
    // Clamping one axis flips that axis's flag, so the second clamp of y turns fBounce[1] back to
    // false.
    assertTrue(s.fBounce[0] && s.fBounce[1]);
    s.fPosition.set(500, -5);
    s.Follow1();
    assertEquals(new PVector(500, 0), s.fPosition);
    assertFalse(s.fBounce[1]);
    s.fPosition2.set(-2000, -2000);
    s.Follow2();
    assertEquals(new PVector(-2000, -2000), s.fPosition2);
    assertFalse(s.fBounce2[0] || s.fBounce2[1]);
  }

  @Test
  public void trailFadesTenAFrameUntilGone() {
    drag(100, 300, 10, 0, 11);
    // The point lies on the third segment.
    int a = alpha(s.PATH, 150, 300);
    assertTrue(a > 10);
    idle(20);
    assertEquals(a, alpha(s.PATH, 150, 300));
    idle(1);
    // Alpha holds for 20 idle frames and then drops by 10 a frame, while the colour stays white.
    assertEquals(a - 10, alpha(s.PATH, 150, 300));
    assertEquals(a - 10, alpha(s.PATH2, 150, 300));
    assertEquals(0xFFFFFF, s.PATH.get(150, 300) & 0xFFFFFF);
    idle(25);
    assertEquals(0, alpha(s.PATH, 150, 300));
    assertEquals(s.color(0), s.get(150, 300));
  }

  // The second ghost bounces off the right wall and meets the first on its way back.
  void eatSecondGhost() {
    drag(100, 400, 80, 0, 11);
    idle(32);
    assertFalse(s.EATEN);
    idle(1);
    assertTrue(s.EATEN);
  }

  @Test
  public void firstGhostEatsTheSecond() {
    eatSecondGhost();
    // The eaten ghost is parked off screen with zero velocity and no recorded points.
    assertEquals(new PVector(-2000, -2000), s.fPosition2);
    assertEquals(new PVector(0, 0), s.fVelocity2);
    assertNull(s.locationData2[0]);
    idle(60);
    assertTrue(s.EATEN);
    assertEquals(new PVector(-2000, -2000), s.fPosition2);
  }

  @Test
  public void eatenWhenCentresAreWithin48OnBothAxes() {
    // Offsets are measured from the first ghost's centre, and an offset of exactly 48 on either
    // axis does not count.
    assertFalse(eats(48, 0));
    assertFalse(eats(0, -48));
    assertTrue(eats(-47, 47));
  }

  boolean eats(float dx, float dy) {
    s.fPosition2.set(s.fPosition.x + dx, s.fPosition.y + dy);
    idle(1);
    return s.EATEN;
  }

  // Idle until the eaten ghost comes back; seed 7 makes it come back within 5000 frames.
  void respawn() {
    s.randomSeed(7);
    for (int i = 0; i < 5000 && s.EATEN; i++) {
      idle(1);
    }
    assertFalse(s.EATEN);
  }

  @Test
  public void eatenGhostRespawnsAtTheCornerAndRunsDiagonally() {
    eatSecondGhost();
    respawn();
    assertEquals(new PVector(0, 0), s.fPosition2);
    assertEquals(100, s.offset_);
    idle(8);
    // The run moves 10 a frame on both axes for eight frames, and then 8 over the next four.
    assertEquals(new PVector(80, 80), s.fPosition2);
    idle(4);
    assertEquals(new PVector(88, 88), s.fPosition2);
  }

  @Test
  public void strokeDrawnWhileEatenDoesNotJoinTheRespawnPath() {
    assertTrue(eats(0, 0));
    drag(100, 300, 10, 5, 11);
    respawn();
    idle(30);
    assertEquals(90, s.fPosition2.x, 0);
  }

  @Test
  public void idleGhostsBob() {
    idle(6);
    // Frames 6 to 27 sit 10.5 below the starting 116 and frames 32 to 53 sit 3 below it, so the
    // two heights alternate.
    assertEquals(126.5, s.fPosition.y, 0);
    idle(21);
    assertEquals(126.5, s.fPosition.y, 0);
    idle(5);
    assertEquals(119, s.fPosition.y, 0);
    idle(21);
    assertEquals(119, s.fPosition.y, 0);
    idle(5);
    assertEquals(new PVector(166, 126.5f), s.fPosition);
    assertEquals(new PVector(833, 126.5f), s.fPosition2);
  }
}
