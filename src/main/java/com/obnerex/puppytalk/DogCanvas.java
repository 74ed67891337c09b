/*
 * Runs the main dog screen: it builds a scene of body, face, buttons, speech bubble, permission
 * dialog and continue button, then routes button events to the voice recorder and to threads that
 * animate the mouth, bubble and idle dog. Those threads run apart from the event thread and share
 * the flags, mouthPhase, faceSprite and lastTouch through package fields and the static accessors
 * at the end. A single boolean intro flag, kept in the first record of the GameState record store,
 * decides on first show whether the permission dialog appears, and onRecordingStopped saves it.
 * showNotify uses instructions and dialogBox, so buildScene must have run before it.
 */
package com.obnerex.puppytalk;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Date;
import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

import unnamed.BounceSprite;
import unnamed.Button;
import unnamed.GameMidlet;
import unnamed.GameScreen;
import unnamed.FilledRect;
import unnamed.ImageButton;
import unnamed.ImageCache;
import unnamed.ImageUtil;
import unnamed.Label;
import unnamed.LoopThread;
import unnamed.ResourceLoader;
import unnamed.SoundPlayer;
import unnamed.Sprite;

public final class DogCanvas extends GameScreen implements RecorderListener, unnamed.ResultListener, unnamed.ExitListener, unnamed.ButtonListener {
    /**
     * Unstarted placeholder so IdleTask can call isAlive before any bark; IdleTask replaces it
     * with a new BlinkThread on each bark.
     */
    Thread barkThread = new Thread();
    private ImageButton recordButton;
    Sprite upperBodySprite;
    private Sprite lowerBodySprite;
    Sprite faceSprite;
    private Button talkButton;
    Sprite speechBubble;
    private ImageButton exitButton;
    private ImageButton aboutButton;
    Thread fadeInThread;
    private Thread aboutThread = new Thread();
    Thread fadeOutThread;
    /**
     * Time of the last button press; IdleTask barks once this is older than its bark interval,
     * then resets it to the bark time.
     */
    Date lastTouch;
    private int leftMargin;
    private int bottomGap;
    final SoundPlayer soundPlayer;
    boolean fadingOutFlag;
    boolean fadingInFlag;
    boolean talkingFlag;
    /**
     * Set only by the continue button, so the next onRecordingStopped is handled as the end of the
     * intro recording instead of a normal one.
     */
    private boolean resumePending;
    /**
     * True until a finished intro recording finds the recorder permitted; saved to the record
     * store so later launches can skip the dialog.
     */
    private boolean showIntro;
    /**
     * Replaced, not reused: startIdleAnimation makes a fresh IdleTask each time the loop restarts.
     */
    private LoopThread idleTask;
    private LoopThread talkTask;
    Image dogNormalImage;
    Sprite instructions;
    VoiceRecorder voiceRecorder; 
    private PermissionPrompt dialogBox;
    private FilledRect backgroundLayer;
    private TextBubble continueButton;
    private  ResourceLoader appManager;
    private Label bannerLabel;
    private BounceSprite banner;
    /**
     * Shared with IdleTask, which draws its blink and bark intervals from it.
     */
    final Random random;
    
    
    // Face frames for the mouth animation: closed, half open, fully open
   final String[] frameImagePaths = new String[] {
	 "/dog_normal.png",        
	 "/dog_halfopen.png",      
	 "/dog_fullopen.png" 
  };
 
   /**
    * Changed through the static phase accessors below, each returning the value after the change,
    * e.g. 0.5 advanced by 0.25 gives 0.75.
    */
   float mouthPhase = 0;
    
    /**
     * Thread fields are given unstarted placeholders here so isAlive is callable before
     * buildScene or any button press.
     */
    public DogCanvas(GameMidlet app) {
        super(app);
        
        this.mouthPhase = 0.0F;
        this.random = new Random();
        this.lastTouch = new Date();
        this.bottomGap = 25;
        this.leftMargin = 8;
        this.talkingFlag = false;
        this.fadingInFlag = false;
        this.fadingOutFlag = false;
        this.bannerLabel = null;
        this.banner = null;
        this.resumePending = false;
        this.showIntro = true;
        
        // Restores the intro flag from the first record of "GameState"; any store failure leaves
        // showIntro at its default of true; the store is closed either way.
        RecordStore store = null;
        try {
            store = RecordStore.openRecordStore("GameState", true);
            // On a freshly created, empty store nextRecordId throws InvalidRecordIDException, a
            // RecordStoreException, so the first launch takes the catch path with showIntro still
            // true.
            this.restoreState(store.getRecord(getFirstRecordId(store)));
            store.closeRecordStore();
        } catch (RecordStoreException e) {
            try {
                if (store != null) {
                    store.closeRecordStore();
                }
            } catch (RecordStoreException ignore) {
            }
        }
        
        this.fadeInThread = new Thread();
        this.fadeOutThread = new Thread();
        this.soundPlayer = SoundPlayer.getInstance();
        this.voiceRecorder = new VoiceRecorder(this);
        // Normal recording length; showNotify shortens it to 250 for the intro, and
        // onRecordingStopped sets it back to 10000.
        this.voiceRecorder.setDuration(10000);
        this.appManager = ResourceLoader.getInstance(app.getInstance());
        this.appManager.addListener(this);
        this.appManager.exitListener = this;
        this.appManager.setInterval(65000L);
    }

    protected final void showNotify() {
        super.showNotify();
        // idleTask is null only before the first show, so the intro or instruction setup runs once
        // per canvas; later shows only check the exit request.
        if (this.idleTask == null) {
            
            this.startIdleAnimation();
            if (this.showIntro) {
                
                this.voiceRecorder.setDuration(250);
                this.showContinueDialog();
            } else {
                // Instructions appear now, and SplashTimer hides them again after its delay.
                this.instructions.setVisible(true);
                this.redraw();
                this.startSplashTimer();
            }
        }

        // Checked on every show, so a pending exit request closes the app when the screen returns.
        if (this.appManager.isExitRequested()) {
            this.app.exit();
        }

    }

    protected final void hideNotify() {
    }

    protected final void buildScene() {
        int width = this.getWidth();
        int height = this.getHeight();
        this.root.setSize(width, height);
        this.backgroundLayer = new FilledRect(0, 0, width, height);
        this.backgroundLayer.setBackground(new ImageUtil(16777215));
        this.root.add(this.backgroundLayer);
        Image lowerImage = ImageCache.getInstance().getImage("/dog_body_lower.png");
        this.upperBodySprite = new Sprite(ImageCache.getInstance().getImage("/dog_body_upper.png"));
        // Layout stacks from the bottom: with height 320, a 100 high lower image and bottomGap 25,
        // the lower body top is 195, and a 60 high upper body sits at 320 - 60 - 100 - 25 = 135,
        // directly above it.
        this.upperBodySprite.setPosition(this.leftMargin, height - this.upperBodySprite.getImage().getHeight() - lowerImage.getHeight() - this.bottomGap);
        this.root.add(this.upperBodySprite);
        this.lowerBodySprite = new Sprite(lowerImage);
        this.lowerBodySprite.setPosition(this.leftMargin, height - this.lowerBodySprite.getImage().getHeight() - this.bottomGap);
        this.root.add(this.lowerBodySprite);
        this.dogNormalImage = ImageCache.getInstance().getImage("/dog_normal.png");
        this.faceSprite = new Sprite(this.dogNormalImage);
        // The face bottom sits 21 pixels above the lower body's top, overlapping the upper body:
        // with an 80 high face and the numbers above, its top is 320 - (100 + 25 + 80 + 21) = 94
        // and its bottom 174.
        this.faceSprite.setPosition(this.leftMargin, height - (this.lowerBodySprite.getImage().getHeight() + this.bottomGap + this.faceSprite.getImage().getHeight() + 21));
        this.root.add(this.faceSprite);
        // An invisible 137 by 90 hit area starting at x 24 and at the face's top, so touching the
        // face starts and stops talking.
        this.talkButton = new Button(24, height - (this.lowerBodySprite.getImage().getHeight() + this.bottomGap + this.faceSprite.getImage().getHeight() + 21), 137, 90, this);
        this.root.add(this.talkButton);
        this.exitButton = new ImageButton(ImageCache.getInstance().getImage("/exit_btn.png"), ImageCache.getInstance().getImage("/exit_btn_high.png"), this);
        // Right aligned; the +25 places the button 25 pixels lower than flush with the bottom
        // edge, the same offset the about button uses.
        this.exitButton.setPosition(width - this.exitButton.getImage().getWidth(), height - this.exitButton.getImage().getHeight() + 25);
        this.exitButton.setKeyCode(-7);
        this.root.add(this.exitButton);
        this.recordButton = new ImageButton(ImageCache.getInstance().getImage("/record_btn.png"), ImageCache.getInstance().getImage("/record_btn.png"), this);
        this.recordButton.setPosition(48, height - this.recordButton.getImage().getHeight());
        this.recordButton.setKeyCode(-5);
        this.root.add(this.recordButton);
        this.instructions = new Sprite(ImageCache.getInstance().getImage("/talk_instructions.png"));
        // Placed at x 62 so its bottom overlaps the record button's top by 5 pixels.
        this.instructions.setPosition(62, height - this.recordButton.getImage().getHeight() - this.instructions.getImage().getHeight() + 5);
        this.instructions.setVisible(false);
        this.root.add(this.instructions);
        this.speechBubble = new Sprite(ImageCache.getInstance().getImage("/speech_bubble.png"));
        // Bounds are 5 pixels wider and 5 taller than the bubble image.
        this.speechBubble.setBounds(67, 20, this.speechBubble.getImage().getWidth() + 5, this.speechBubble.getImage().getHeight() + 5);
        this.speechBubble.setVisible(false);
        this.root.add(this.speechBubble);
        this.aboutButton = new ImageButton(ImageCache.getInstance().getImage("/about_btn.png"), ImageCache.getInstance().getImage("/about_btn_high.png"), this);
        this.aboutButton.setPosition(-5, height - this.aboutButton.getImage().getHeight() + 25);
        this.aboutButton.setKeyCode(-6);
        this.root.add(this.aboutButton);
        // Dialog and continue button move down on screens taller than 320 pixels: 62 becomes 104
        // here, and 194 becomes 234 below.
        int dialogY = 62;
        if (this.getHeight() > 320) {
            dialogY = 104;
        }

        if (this.isPortrait()) {
            this.dialogBox = new PermissionPrompt(ImageCache.getInstance().getImage("/dialogbox.png"), dialogY);
        }

        // dialogBox is used unconditionally here, so isPortrait must have returned true on the
        // first build.
        this.dialogBox.setBounds(0, 0, width, height);
        this.root.add(this.dialogBox);
        this.dialogBox.setVisible(false);
        int buttonY = 194;
        if (this.getHeight() > 320) {
            buttonY = 234;
        }

        // Centered and 100 wide: on a 240 wide screen x is (240 - 100) / 2 = 70.
        this.continueButton = new TextBubble((width - 100) / 2, buttonY, 100, 35, this, "continue");
        this.root.add(this.continueButton);
        this.continueButton.setVisible(false);
        this.root.markDirty();
    }

    private void startSplashTimer() {
  	  
  	  SplashTimer splashTimer = new SplashTimer(this);
					  splashTimer.start();
	  
    }
    
    /**
     * Only replaces the reference; a loop already running keeps going unless the caller stopped it
     * first, as onPlaybackEnded does.
     */
    private void startIdleAnimation() {
       
  	   this.idleTask = new IdleTask(this,200);
       this.idleTask.start();
    }
    
    /**
     * Both fade flags are cleared before a new fade-in thread starts; an earlier fade thread is
     * not stopped here.
     */
    private void startTalking() {
        
           this.fadingOutFlag = false;
           this.fadingInFlag = false;
           this.fadeInThread = new FadeInThread(this);
           this.fadeInThread.start();
    }

    /**
     * Mirror of startTalking with a fade-out thread; talk release and the end of a recording both
     * lead here.
     */
    private void stopTalking() {
        
        this.fadingInFlag = false;
        this.fadingOutFlag = false;
        this.fadeOutThread = new FadeOutThread(this);
        this.fadeOutThread.start();
    }

    private void showContinueDialog() {
        
        // Show the dialog box
        this.dialogBox.setVisible(true);
        this.continueButton.setVisible(true);
        // Recording stays disabled until the continue button hides the dialog again.
        this.recordButton.setEnabled(false);
        this.redraw();
    }

    public final void onButtonPressed(Button button) {	
        // Every press, on any button, pushes back the idle bark.
        this.lastTouch = new Date();
       
        if (button == this.talkButton) {
            this.startTalking();
            
        } else if (button == this.recordButton) {
            
            // Without permission the press only brings the dialog back, so continue can retry the
            // intro recording.
            if (this.voiceRecorder.isPermitted()) {
               
            if (!this.voiceRecorder.isRecording()) {
            	// Idle and talk loops stop so nothing else changes the face while recording;
            	// onPlaybackEnded restarts the idle loop.
            	this.idleTask.stopLoop();
            	        if(this.talkTask != null)this.talkTask.stopLoop();
                this.voiceRecorder.startRecording();
                this.startTalking();
             } 
            } else {
                this.showContinueDialog();
            }

        }
    }

    public final void onButtonReleased(Button button) {
	    
        if (button == this.talkButton) {
            this.stopTalking();
        }

        if (button == this.recordButton) {
            
        	// Only stops a recording this button started; a release with no active recording, or
        	// after the timeout stopped it, does nothing.
        	if (this.voiceRecorder.isPermitted() && this.voiceRecorder.isRecording() && this.voiceRecorder.stopRecording()) {
            this.stopTalking();
         }
        }
    }

    public final void onButtonClicked(Button button) {
         
        if (button == this.exitButton) {
            // Exit is requested from the resource loader rather than done here.
            this.appManager.requestExit(this.app);
            
        } else {
            if (button == this.continueButton) {
                this.dialogBox.setVisible(false);
                this.continueButton.setVisible(false);
                this.recordButton.setEnabled(true);
                // Marks the recording started below as the intro one for onRecordingStopped.
                this.resumePending = true;
                 this.voiceRecorder.startRecording();         
            } else if (button == this.aboutButton) {
                // Only one about animation runs at a time; aboutThread starts as an unstarted
                // placeholder so isAlive works on the first click.
                if (!this.aboutThread.isAlive()) {
                    this.aboutThread = new BubbleAnimThread(this);
                    this.aboutThread.start();
                }
            } else if (button == this.banner) {
                // The banner is itself a button, so a click on it opens the label last passed to
                // onResult.
                ResourceLoader.open(this.bannerLabel);
            }

        }
    }

    /**
     * Handles two cases: the end of the intro recording when resumePending is set, else the end of
     * a normal recording, which fades out the talk.
     */
    public final void onRecordingStopped() {
	    
        if(resumePending) {
    	    resumePending = false;
          this.voiceRecorder.setDuration(10000);
          // If permission is still missing the intro flag stays true, so the next launch shows the
          // dialog again.
          this.showIntro = !this.voiceRecorder.isPermitted();
    	    
    	    
    	    RecordStore store = null;
    	    try{
    		    
          // A new store gets one empty record so getFirstRecordId has an id to return.
          if ((store = RecordStore.openRecordStore("GameState", true)).getNumRecords() == 0) {
             store.addRecord(null, 0, 0);
          }

          byte[] state = this.serializeState();
          // Overwrites the record holding the flag with the one byte from serializeState, or with
          // nothing after a write failure.
          store.setRecord(getFirstRecordId(store), state, 0, state.length);
          store.closeRecordStore();
    		    
    	} catch (Exception e) {
      // On any save failure the whole store is closed and removed, so the next launch starts with
      // the default intro flag.
      try {
          if (store != null) {
              store.closeRecordStore();
          }
          RecordStore.deleteRecordStore("GameState");
      } catch (RecordStoreException ignore) {
      }
        } 
    	    
    	// Instructions are shown after the intro whether or not the save succeeded.
    	this.instructions.setVisible(true);
    	this.redraw();
    	this.startSplashTimer();    
    	    } else {
        this.stopTalking();
    }
        
    }

    public final void onPlaybackEnded() {
	    if(this.talkTask != null)this.talkTask.stopLoop();
        // Resets the face to the closed frame and redraws before the idle loop restarts.
        this.faceSprite.setImage(ImageCache.getInstance().getImage(this.frameImagePaths[0]));
        this.redraw();
        // The intro's playback ends with the first idle loop still running; one loop replaces it.
        this.idleTask.stopLoop();
        this.startIdleAnimation();
    }

    /**
     * With no filter or comparator the enumeration order is up to the implementation, which only
     * matters if more than one record exists. An empty store makes nextRecordId throw
     * InvalidRecordIDException, and destroy runs on both paths.
     */
    private static int getFirstRecordId(RecordStore store) throws RecordStoreException {
        RecordEnumeration enumeration = store.enumerateRecords(null, null, false);
        try {
            return enumeration.nextRecordId();
        } finally {
            enumeration.destroy();
        }
    }

    private byte[] serializeState() {
        ByteArrayOutputStream output = null;
        DataOutputStream data = null;
        try {
            output = new ByteArrayOutputStream();
            data = new DataOutputStream(output);
            // writeBoolean writes a single byte, so the whole saved state is one byte.
            data.writeBoolean(this.showIntro);
            return output.toByteArray();
        } catch (IOException e) {
            try {
                if (output != null) {
                    output.close();
                }
            } catch (IOException ignore) {
            }
            // Empty array on failure; once stored, restoreState reads it back as a failure and
            // leaves the intro flag alone.
            return new byte[0];
        } finally {
            try {
                if (output != null) {
                    output.close();
                }
            } catch (IOException ignore) {
            }
        }
    }

    /**
     * Returns false and keeps the current showIntro when the record is null, as getRecord gives
     * for the empty record added on first save. The same happens when the record is too short for
     * a boolean and readBoolean throws EOFException.
     */
    private boolean restoreState(byte[] data) {
        if (data == null) {
            return false;
        }

        try {
            DataInputStream input = new DataInputStream(new ByteArrayInputStream(data));
            this.showIntro = input.readBoolean();
            return true;
        } catch (IOException e) {
            return false;
        }
    }
    
    /**
     * Synchronized so two results cannot both see banner as null and add two banners.
     */
    public final synchronized void onResult(Label label) {
        
        try {
            // The label is kept before the image work, so a later failure in this method still
            // leaves it as the banner's click target.
            this.bannerLabel = label;
            Image image = label.getImage();
            // On 320 pixel wide screens the banner is shrunk to 70 percent before display.
            if(getWidth() == 320) image = ImageUtil.scale(image, 0.7f);

            if (this.banner == null) {
                this.banner = new BounceSprite(this, image, this);
                this.root.add(this.banner);
                // Fixed 240 by 40 size, centered horizontally: on a 320 wide screen the left edge
                // is 40.
                this.banner.setSize(240, 40);
                this.banner.setKeyCode(-1);
                this.banner.setLeft((this.getWidth() - 240) / 2);
                // Starts just above the top edge, 2 pixels beyond its own height, then slides down
                // to a top of 5.
                this.banner.setTop(-(this.banner.getImage().getHeight() + 2));
                this.isPortrait();
                this.banner.animate(-(this.banner.getImage().getHeight() + 2), 5);
                // Stays hidden while the speech bubble is showing.
                this.banner.setVisible(!this.speechBubble.isVisible());
                this.banner.markDirty();
            } else {
                this.banner.setImage(image);
            }

            this.redraw();
        } catch (Exception e) {
        }
    }

    public final void exitApp() {
        this.app.exit();
    }

    // Paints the scene at once; used by the animation threads
    final void renderNow() {
        // Paints straight through getGraphics instead of going through a repaint request.
        this.paintRoot(this.getGraphics());
    }

    /**
     * Static so the animation threads can start the bubble task on the canvas they hold. A running
     * one is stopped first, so onPlaybackEnded has only one to stop.
     */
    static void startTalkTask(DogCanvas canvas) {
        if (canvas.talkTask != null) canvas.talkTask.stopLoop();
        canvas.talkTask = new RandomBubbleTask(canvas, 100);
        canvas.talkTask.start();
    }

    /**
     * Accessors for the animation threads, which reach the canvas state from their own threads.
     */
    static Sprite getSpeechBubble(DogCanvas canvas) {
        return canvas.speechBubble;
    }

    static Image loadSpeechAsset(DogCanvas canvas, String path) {
        return ImageCache.getInstance().getImage(path);
    }

    static void paintCanvas(DogCanvas canvas, Graphics g) {
        canvas.paintRoot(g);
    }

    static Graphics getAboutGraphics(DogCanvas canvas) {
        return canvas.getGraphics();
    }

    static boolean setTalking(DogCanvas canvas, boolean talking) {
        // Each setter returns the value just assigned, as the assignment expression does.
        return canvas.talkingFlag = talking;
    }

    static boolean setFadingIn(DogCanvas canvas, boolean fadingIn) {
        return canvas.fadingInFlag = fadingIn;
    }

    static boolean isFadingIn(DogCanvas canvas) {
        return canvas.fadingInFlag;
    }

    static boolean setFadingOut(DogCanvas canvas, boolean fadingOut) {
        return canvas.fadingOutFlag = fadingOut;
    }

    static boolean isFadingOut(DogCanvas canvas) {
        return canvas.fadingOutFlag;
    }

    static float getMouthPhase(DogCanvas canvas) {
        return canvas.mouthPhase;
    }

    static float advanceMouthPhase(DogCanvas canvas, float step) {
        return canvas.mouthPhase += step;
    }

    static float retreatMouthPhase(DogCanvas canvas, float step) {
        return canvas.mouthPhase -= step;
    }

    static float resetMouthPhase(DogCanvas canvas, float phase) {
        return canvas.mouthPhase = phase;
    }

    static Sprite getFaceSprite(DogCanvas canvas) {
        return canvas.faceSprite;
    }

    static Image getNormalFaceImage(DogCanvas canvas) {
        return canvas.dogNormalImage;
    }

    static VoiceRecorder getVoiceRecorder(DogCanvas canvas) {
        return canvas.voiceRecorder;
    }

    static Image loadAnimationFrame(DogCanvas canvas, String path) {
        return ImageCache.getInstance().getImage(path);
    }

    static String[] getFrameImagePaths(DogCanvas canvas) {
        return canvas.frameImagePaths;
    }

	
}
