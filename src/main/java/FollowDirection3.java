import processing.core.PApplet;
import processing.core.PGraphics;
import processing.core.PVector;

public class FollowDirection3 extends PApplet { 

  PVector fVelocity; // Variables to follow the mouse line
  PVector fPosition; 
  int fMovingBuffer;
  int fMoveEnd;
  boolean[]fBounce = new boolean[2];
  int fDelay = 0;
  PGraphics PATH;
  int offset = 0; 
  int offset2 = 1;
  PVector[] locationData;
  float bob[] = {3, 0, 1};

  PVector fVelocity2; // Variables to follow the mouse line
  PVector fPosition2; 
  int fMovingBuffer2; 
  int fMoveEnd2; 
  boolean[] fBounce2 = new boolean[2]; 
  int fDelay2 = 0; 
  PGraphics PATH2; 
  int offset_ = 0; 
  int offset_2 = 1; 
  PVector[] locationData2; 
  float bob2[] = {3,0,1};
  
  boolean EATEN = false;
  float RANDOMIZER = 0;

  // Setup does the main setup for the program. 
  public void setup() {
    fVelocity=new PVector(0, 0); // Initialise vector for movement
    // setup runs after settings(), so width and height are 1000 and 700, and integer division puts
    // the ghost at (166, 116).
    fPosition= new PVector(width/6, height/6); // Initialise vector for start position
    fMovingBuffer = 0; // Ensure that everything starts from 0 and doesn't overflow
    fMoveEnd=0; 
    fVelocity2=new PVector(0, 0); // Initialise vector for movement
    // 5*1000/6 gives 833, the mirror of the first ghost's start.
    fPosition2= new PVector(5*width/6, height/6); // Initialise vector for start position
    fMovingBuffer2 = 0; // Ensure that everything starts from 0 and doesn't overflow
    fMoveEnd2=0; 
    PATH = createGraphics(width, height); // Create an offscreen graphics object
    PATH2 = createGraphics(width, height); // to hold the mouse line
    locationData = new PVector [35]; // Create the vector arrays to hold the recorded points
    locationData2 = new PVector [35];
  }

  // Draw is the function that updates the screen continuously.  
  public void draw() {
    background(0);

    Follow1(); // Calls to the function that updates the movement
    stroke(145);
    strokeWeight(2); // Draw grey outline, two pixels thick.
    fill(145);
    ellipse(fPosition.x, fPosition.y, 48, 48);
    fill(255);
    Follow2();
    stroke(145);
    strokeWeight(2); // Draw grey outline, two pixels thick.
    fill(145);
    ellipse(fPosition2.x, fPosition2.y, 48, 48);
    fill(255);

    // This part will record mouse positions 
    stroke(255); 
    // and fade out the recording after movement is complete. 
    if (mousePressed && (offset <=10||offset==100)) { // offset == 100 is a marker that the buffer was emptied. 
      // 100 is set only when a replay ends, so the first press after a replay wipes the old trail
      // and refills the buffer from slot 0.
      if (offset == 100) {
        PATH.dispose();
        PATH = createGraphics(width, height); // Clean up previous graphics if a new start 
        offset = 0; // is called, and reset the buffer. 
        offset2 = 1;
      }
      PATH.beginDraw(); // Get the graphics object ready to write 
      PATH.stroke(255); // Draw white trail.. one pixel thick. 
      PATH.line(pmouseX, pmouseY, mouseX, mouseY); // Draw current line to graphics object 
      // offset2 always equals offset+1, so each frame fills slots 2*offset and 2*offset+1. Offset
      // 0 writes slots 0 and 1, and offset 10 writes 20 and 21, well inside the 35 slots.
      locationData[offset+offset2-1] = new PVector(pmouseX, pmouseY); // Add to buffer with x and y, holding previous reading 
      locationData[offset+offset2] = new PVector(mouseX, mouseY); // Add to buffer with current reading 
      fDelay=0; // Reset automatic delay time 
      PATH.endDraw(); // Finish drawing 
    } 
    if (fDelay>20) { // If auto delay has been activated 
      fadeGraphics(PATH, 10); // attempt to fade graphics out 
    } 
    // background(0) clears the frame, so the trail has to be drawn again every time.
    image(PATH, 0, 0); // Display the PGraphics. Needs to be done every time 
    // Counting starts only once slot 0 holds a point, so recording lasts at most 11 frames before
    // offset passes 10 and Follow1 can start the replay.
    if (offset <=10 && locationData[0]!=null) {
      offset++; // Increment the trail counter whenever it finishes, but only if we have started a line. 
      offset2++;
    }

    // Both buffers record the same mouse strokes, so the two ghosts replay one shape, each from
    // its own position.
    if (mousePressed && (offset_ <=10||offset_==100)) { 
      if (offset_ == 100) {
        PATH2.dispose();
        PATH2 = createGraphics(width, height); 
        offset_ = 0;
        offset_2 = 1;
      }
      PATH2.beginDraw(); 
      PATH2.stroke(255); 
      PATH2.line(pmouseX, pmouseY, mouseX, mouseY);
      locationData2[offset_+offset_2-1] = new PVector(pmouseX, pmouseY); 
      locationData2[offset_+offset_2] = new PVector(mouseX, mouseY); 
      fDelay2=0; 
      PATH2.endDraw();
    } 
    if (fDelay2>20) { 
      fadeGraphics(PATH2, 10);
    } 
    image(PATH2, 0, 0); 
    if (offset_ <=10 && locationData2[0]!=null) {
      offset_++;
      offset_2++;
    }
    
    // If the first ghost overlaps the second one, the second one is eaten.
    if (fPosition.x > fPosition2.x - 48 && fPosition.x < fPosition2.x + 48 
      && fPosition.y > fPosition2.y - 48 && fPosition.y < fPosition2.y + 48 ) {  
      
      // Reached when the centres are closer than 48, one full ghost diameter, on both axes. This
      // is a square test, not a circular one. The wall checks in Follow2 skip -2000, so the parked
      // ghost is not clamped back onto the screen.
      fPosition2.x = -2000; // place the ghost in limbo 
      fPosition2.y = -2000;
      EATEN = true;
      fVelocity2.x= 0; // stop the ghost velocity 2 
      fVelocity2.y= 0;
      fMovingBuffer2 = 0; // reset the movement counter so it doesn't overflow after resetting.
      for (int x=0; x<locationData2.length; x++) { // Clear the Data points, including any after a gap 
        locationData2[x]= null;
      }
      fMoveEnd2=0;
    }
    
    if (EATEN){ // Randomly respawn the eaten ghost. Only works for one ghost. 
      RANDOMIZER = random(0,200);
      // Only values in the 0.5-wide band between 1.5 and 2 out of 200 respawn the ghost, about
      // once in 400 frames.
      if (RANDOMIZER < 2 && RANDOMIZER > 1.5){
        fPosition2.x = 0; // place the ghost back in the top left corner 
        fPosition2.y = 0;
        EATEN = false;
        fVelocity2.x= 10; // give the ghost a diagonal velocity 
        fVelocity2.y= 10;
        fMovingBuffer2 = 1; // start the movement counter again
        // Points (0,0), (10,10) up to (90,90) make nine equal steps of (10,10), which Follow2
        // replays after its delay.
        for (int x=0; x<10; x++) { // Fill in a diagonal path of points 
      locationData2[x]= new PVector(fVelocity2.x*x, fVelocity2.y*x);
      }
      locationData2[10]= null; // End the path there, cutting off any stroke recorded while eaten.
      fMoveEnd2=1;
      // Makes the next press discard the old trail instead of appending to it.
      offset_ = 100; 
      }
    }
    
    // While idle, bob the ghost up and down.
    if (locationData[fMoveEnd]==null) {
      // The position moves before the speed changes. From 3 the speed falls by 0.5 a frame, a drop
      // of 10.5 pixels. After each 21-frame pause the restart value loses 0.5 in the same frame,
      // so later swings cover 7.5 pixels each way.
      fPosition.y = fPosition.y+ bob[0]; // bob[0] is the speed, bob[1] the pause timer, bob[2] the next direction
      if(bob[0]==0){
        bob[1] += 1;
        if (bob[1]> 20){ // if the stop timer finishes, dont stop 
          // bob[2] took the opposite sign while slowing down, so the ghost restarts the other way.
          bob[0]=3*bob[2]; // start again with the flipped signal.  
          bob[1]=0; // Reset the timer
        }
      }
      if(bob[0]>0){
        bob[0] -= 0.5; 
        bob[2] = -1;
      }else if (bob[0] < 0 ){
        bob[0] += 0.5; 
        bob[2] = 1; 
      }
    }
    if (locationData2[fMoveEnd2]==null && !EATEN) {
      fPosition2.y = fPosition2.y+ bob2[0]; 
      if(bob2[0]==0){
        bob2[1] += 1;
        if (bob2[1]> 20){ // if the stop timer finishes, dont stop 
          bob2[0]=3*bob2[2]; // start again with the flipped signal.  
          bob2[1]=0; // Reset the timer
        }
      }
      if(bob2[0]>0){
        bob2[0] -= 0.5; 
        bob2[2] = -1; 
      }else if (bob2[0] < 0 ){
        bob2[0] += 0.5; 
        bob2[2] = 1; 
      }
    }
  }

  // Function that updates the animated objects for the scene  
  public void Follow1() {
    if (fMovingBuffer==0 && offset>10) { // If it has stopped moving
      fMovingBuffer = 1; // begin moving again,  
      fMoveEnd=1; // and this is the first target point 
      fBounce[0] = false; // also initialise the bounces 
      fBounce[1] = false;
    }

    // begin cycling the auto fade delay timer. 
    if (fDelay<=20) { // When it expires it will begin to fade the image 
      fDelay++; // increment it every run. 
    } 
    // begin motion commands 
    if (fDelay>20 && locationData[fMoveEnd] != null && fMovingBuffer>0) 
    { // Go if all variables check out.
      // Motion starts only after 21 frames without a press, since each recorded frame resets
      // fDelay. The velocity is the step between two recorded points, not an absolute target, so
      // the drawn shape is replayed from wherever the ghost stands: points (100,100) then
      // (150,120) give a step of (50,20).
      fVelocity.x=(locationData[fMoveEnd]).x-(locationData[fMoveEnd-1]).x; // Get the relative x coordinates between the start 
      if ((locationData[fMoveEnd+1])==null) { // and end of the current section. 
        // The last step is cut to a fifth and then repeated below, so it still covers its full
        // length: (50,20) becomes (10,4) applied five times.
        fVelocity.x=fVelocity.x/5; // If this is the last section slow it down. 
      } 
      if (fBounce[0]) { // If the wall was hit in the last iteration. 
        // fBounce stays set after a wall hit, so every later step is mirrored on that axis until
        // the next hit flips it back.
        fVelocity.x=fVelocity.x*-1; // This will be the velocity in the new direction.
      } 
      fVelocity.y=(locationData[fMoveEnd]).y-(locationData[fMoveEnd-1]).y; // Get the relative y coordinates between the start 
      if ((locationData[fMoveEnd+1])==null) { // and end of the current section.
        fVelocity.y=fVelocity.y/5; // If this is the last section slow it down. 
      }
      if (fBounce[1]) { // If the wall was hit in the last iteration. 
        fVelocity.y=fVelocity.y*-1; // This will be the velocity in the new direction.
      } 
      fPosition.add(fVelocity); // Increment the position using the defined vector movement 
      fMoveEnd++; // Increment the movement counter. 
      // fMovingBuffer counts the repeats of the last step from 1 to 5. At 5 the index is left past
      // the end and the replay stops below.
      if (locationData[fMoveEnd]==null && fMovingBuffer>=1 && fMovingBuffer<5) { // Before you stop.. 
        fMoveEnd--; // Stay on this point. 
        fMovingBuffer++; // Increase the timer. 
      }
      if (locationData[fMoveEnd]==null) { // If there is no more points to head to 
        fVelocity.x=0 ; // stop the velocity 
        fVelocity.y=0;
        fMovingBuffer=0; // reset the movement counter so it doesn't overflow after resetting.
        for (int x=0; x<locationData.length; x++) { // Clear the Data points, including any after a gap 
          locationData[x]= null;
        }
        fMoveEnd=0; 
        // Marks the buffer as spent so the next press starts a new trail.
        offset = 100;
      }
    }

    if (fPosition.x >width) { // if it goes off the side of the screen 
      fBounce[0] = !fBounce[0]; // change the bounce status 
      fPosition.x = width; // and place back at the wall 
    } 
    if (fPosition.x<0) { // if it goes below zero 
      fBounce[0] = !fBounce[0]; // change the bounce status 
      fPosition.x = 0; // and place it back at zero 
    } 

    if (fPosition.y> height) { 
      fBounce[1] = !fBounce[1]; 
      fPosition.y = height;
    } 
    if (fPosition.y<0) {
      fBounce[1] = !fBounce[1]; 
      fPosition.y = 0;
    }
  }

  // Function that updates the animated objects for the scene  
  public void Follow2() { 
    if (fMovingBuffer2==0 && offset_>10) { // If it has stopped moving 
      fMovingBuffer2 = 1; // begin moving again, 
      fMoveEnd2=1; // and this is the first target point 
      fBounce2[0] = false; // also initialise the bounces 
      fBounce2[1] = false;
    }

    // begin cycling the auto fade delay timer. 
    if (fDelay2<=20) { // When it expires it will begin to fade the image 
      fDelay2++; // increment it every run. 
    } 
    //begin motion commands 
    if (fDelay2>20 && locationData2[fMoveEnd2] != null && fMovingBuffer2>0 && !EATEN) 
    { // Go if all variables check out. 
      fVelocity2.x=(locationData2[fMoveEnd2]).x-(locationData2[fMoveEnd2-1]).x; // Get the relative x coordinates between the start 
      if ((locationData2[fMoveEnd2+1])==null) { // and end of the current section. 
        fVelocity2.x=fVelocity2.x/5; // If this is the last section slow it down. 
      } 
      if (fBounce2[0]) { // If the wall was hit in the last iteration. 
        fVelocity2.x=fVelocity2.x*-1; // This will be the velocity in the new direction.
      } 
      fVelocity2.y=(locationData2[fMoveEnd2]).y-(locationData2[fMoveEnd2-1]).y; // Get the relative y coordinates between the start 
      if ((locationData2[fMoveEnd2+1])==null) { // and end of the current section.
        fVelocity2.y=fVelocity2.y/5; // If this is the last section slow it down. 
      } 
      if (fBounce2[1]) { // If the wall was hit in the last iteration. 
        fVelocity2.y=fVelocity2.y*-1; // This will be the velocity in the new direction. 
      } 
      fPosition2.add(fVelocity2); // Increment the position using the defined vector movement 
      fMoveEnd2++; // Increment the movement counter. 
      if (locationData2[fMoveEnd2]==null && fMovingBuffer2>=1 && fMovingBuffer2<5) { // Before you stop.. 
        fMoveEnd2--; // Stay on this point. 
        fMovingBuffer2++; // Increase the timer.
      } 
      if (locationData2[fMoveEnd2]==null) { // If there is no more points to head to 
        fVelocity2.x=0 ; // stop the velocity 
        fVelocity2.y=0;
        fMovingBuffer2=0; // reset the movement counter so it doesn't overflow after resetting. 
        for (int x=0; x<locationData2.length; x++) { // Clear the Data points, including any after a gap 
          locationData2[x]= null;
        }
        fMoveEnd2=0; 
        offset_ = 100; 
      } 
    } 
    
    
    if (fPosition2.x >width && fPosition2.x != -2000) { // if it goes off the side of the screen 
      fBounce2[0] = !fBounce2[0]; // change the bounce status 
      fPosition2.x = width; // and place back at the wall 
    } 
    if (fPosition2.x<0 && fPosition2.x != -2000) { // if it goes below zero 
      fBounce2[0] = !fBounce2[0]; // change the bounce status 
      fPosition2.x = 0; // and place it back at zero 
    }

    if (fPosition2.y> height && fPosition2.y != -2000) { 
      fBounce2[1] = !fBounce2[1]; 
      fPosition2.y = height;
    } 
    if (fPosition2.y<0 && fPosition2.y != -2000) {
      fBounce2[1] = !fBounce2[1]; 
      fPosition2.y = 0;
    }
  }

  // This function takes a handle to a PGraphics object 
  // and an integer representing how much the opacity 
  // should be changed. It then fades the alpha channel
  // out essentially making the graphics object transparent. 
  public void fadeGraphics (PGraphics c, int fadeAmount) { 
    c.beginDraw(); // Lock the PGraphics object & extract pixels 
    c.loadPixels(); // for x/y point allowing modification.
    for (int i=0; i<c.pixels.length; i++) { // Used Binary tools here. 
      // Pixels are packed ARGB with alpha in the top byte. The mask removes the sign bits the
      // shift carries down for alphas of 128 or more.
      int alpha = (c.pixels[i] >>24) &0xFF; // Alpha is the top 8 bits. 
      // With fadeAmount 10, a fully opaque pixel (255) is gone after 26 calls.
      alpha = max(0, alpha-fadeAmount); // Reduce it, not going below zero
      // Only alpha is replaced; the low 24 colour bits are kept as they were.
      c.pixels[i] = alpha << 24 | (c.pixels[i] & 0xFFFFFF);
    }
    c.updatePixels(); // Return pixels back to object with same pointer. 
    c.endDraw(); // and unlock the PGraphics object so it can be used further.
  }

  public void settings() {  
    size(1000, 700);
  } 
  
  public static void main(String[] passedArgs) {
    // The sketch class name comes first; any passed arguments are appended after it.
    String[] appletArgs = new String[] { "FollowDirection3" };
    if (passedArgs != null) {
      PApplet.main(concat(appletArgs, passedArgs));
    } else {
      PApplet.main(appletArgs);
    }
  }
}
