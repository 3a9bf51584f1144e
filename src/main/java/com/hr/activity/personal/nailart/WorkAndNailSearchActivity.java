/*
 * Offers a search screen for works (flag 0, the default) or craftspeople (any other flag value),
 * chosen by the int extra "WorkAndNailSearchActivity". onCreate reads the flag and calls
 * initTitle, which sets the title and fills a MultiLineRadioGroup with six fixed tags. It then
 * colors each tag chip and wires it to copy its text into the search box. The search button
 * forwards the flag and typed text to WorkAndNailSearchListActivity, and separate helpers save and
 * restrictively read an ArrayList<String> history file.
 */
package com.hr.activity.personal.nailart;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hr.DHotelApplication;
import com.hr.util.TextUtil;
import com.hr.util.Utils;
import com.hr.widgets.MultiLineRadioGroup;
import com.jalmevex.zibo.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.io.OptionalDataException;
import java.io.StreamCorruptedException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Random;

/**
 * 搜索作品和手艺人
 */
public class WorkAndNailSearchActivity extends FragmentActivity implements View.OnClickListener{

    private ImageView back;
    private TextView titleName;//标题
    private MultiLineRadioGroup multiLineRadioGroup;
    /**
     * 标志跳入标记是 作品搜索还是手艺人搜索
     */
    private int flag;
    private EditText seachMessage;
    private LinearLayout btnSearch;
    /**
     * The same file name is used for the private copy made through openFileOutput and for the copy
     * in the external storage root.
     */
    private static final String SEARCH_HISTORY = "WorkHistory.out";
    
    /**
     * Preset tags; position i here must match child i of multiLineRadioGroup, since setClick reads
     * the tag by that index.
     */
    private ArrayList<String> search_history = new ArrayList<String>();
    
    private Random random;
    
    private DHotelApplication application;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_workandnail_search);
        random = new Random();
        // A missing extra yields 0, so a plain launch opens the works search.
        flag=getIntent().getIntExtra("WorkAndNailSearchActivity", 0);
        application=(DHotelApplication) getApplicationContext();
        initTitle(); 
    }

    private void initTitle() {
        back=(ImageView) findViewById(R.id.gohome_btn);
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(this);
        titleName=(TextView) findViewById(R.id.title_name);
        multiLineRadioGroup=(MultiLineRadioGroup) findViewById(R.id.content);
        btnSearch=(LinearLayout) findViewById(R.id.btn_search);
        seachMessage=(EditText) findViewById(R.id.seach_message);
        // Works search keeps the tag group visible except for industry categories 102, 106 and
        // 104; craftsperson search always hides it.
        if(flag==0){
            titleName.setText("搜索作品");
            if(application.getIndustryCategoryId()==102){
                multiLineRadioGroup.setVisibility(View.GONE);
            }
            if(application.getIndustryCategoryId()==106){
                multiLineRadioGroup.setVisibility(View.GONE);
            }
            if(application.getIndustryCategoryId()==104){
                multiLineRadioGroup.setVisibility(View.GONE);
            }
        }else{
            titleName.setText("搜索手艺人");
            multiLineRadioGroup.setVisibility(View.GONE);
        }
        btnSearch.setOnClickListener(this);
        
        search_history.add("美甲");
        search_history.add("手足护理");
        search_history.add("化妆纯色");
        search_history.add("渐变");
        search_history.add("彩绘");
        search_history.add("创意");
        
        // Tags must be added before setRandomBackGround, which looks up the group's children by
        // index.
        multiLineRadioGroup.addAll(search_history);
        
        setRandomBackGround();
    }
    
    /**
     * 随机设置颜色
     */
    private void setRandomBackGround(){
        try {
            // If any step throws, the catch below ends the whole loop, so that chip and all later
            // ones get neither a color nor a click handler.
            for (int i = 0; i < search_history.size(); i++) {
                Class cls = R.color.class;
                // nextInt(5) gives 0 to 4, so the looked-up name runs from nail_search_0 to
                // nail_search_4; for example ran = 3 reads field nail_search_3 of R.color.
                int ran=random.nextInt(5);
                Field field = cls.getField("nail_search_"+ran);
                CheckBox rb = (CheckBox) multiLineRadioGroup.getChildAt(i);
                // The field is a static int, so Field.getInt ignores the object passed and returns
                // the color resource id that getColor resolves.
                rb.setBackgroundColor(getResources().getColor(field.getInt(new R.drawable())));
                setClick(i, rb);
            }
        } catch (Exception  e) {
            e.printStackTrace();
        }
    }
    
    /**
     * 点击事件
     * @param i
     * @param rb
     */
    private void setClick(final int i,CheckBox rb){
        // i is captured as final so each chip's listener keeps its own index into search_history.
        rb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String string = search_history.get(i);
                seachMessage.setText(string);
                // Moves the cursor to the end of the inserted tag, e.g. position 2 for a
                // two-character tag.
                seachMessage.setSelection(string.length());
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.gohome_btn:
            finish();
            break;
        case R.id.btn_search:
            String seach = seachMessage.getText().toString();
            // Nothing is launched when TextUtil.stringIsNull accepts the text; only a toast is
            // shown.
            if(TextUtil.stringIsNull(seach)){
                Utils.ShowToast(this, "搜索内容不能为空!");
            }else{
                Intent intent = new Intent(this, WorkAndNailSearchListActivity.class);
                // The list screen reads this same key with default 0, so the search type carries
                // over.
                intent.putExtra("WorkAndNailSearchActivity", flag);
                intent.putExtra("searchStr", seach);
                startActivity(intent);
            }
            break;
        default:
            break;
        }
    }

    /**
     * 保存历史纪录
     * @param search_history
     */
    public  void fileSave(ArrayList<String> search_history){
        FileOutputStream fos=null;
        try {
            // MODE_PRIVATE replaces any earlier file, so each save rewrites the whole history
            // rather than appending.
            fos=openFileOutput(SEARCH_HISTORY, MODE_PRIVATE);
            ObjectOutputStream oos=new ObjectOutputStream(fos);
            oos.writeObject(search_history);
            fos.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        
        // The external copy is written only when storage reports MEDIA_MOUNTED; the internal write
        // above runs regardless, and its failure does not stop this one.
        if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
            File sdCardDir = Environment.getExternalStorageDirectory();
            File sdFile = new File(sdCardDir, SEARCH_HISTORY);
            try {
                fos=new FileOutputStream(sdFile);
                ObjectOutputStream oos=new ObjectOutputStream(fos);
                    oos.writeObject(search_history);
                    fos.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * 读取历史纪录
     * @return
     */
    public ArrayList<String> readInternalHistory(){
        FileInputStream fis=null;
        // Stays null when the file is missing, unreadable or holds a disallowed class, so callers
        // must handle a null result.
        ArrayList<String> search_history=null;
        try {
            fis=openFileInput(SEARCH_HISTORY);
            // Constructing the stream already reads the serialization header, so a corrupt or
            // empty file fails here and lands in the catches.
            ObjectInputStream ois=historyInputStream(fis);
            search_history=(ArrayList<String>) ois.readObject();
        } catch (StreamCorruptedException e) {
            e.printStackTrace();
        } catch (OptionalDataException e) {
            e.printStackTrace();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } finally {
            // fis is null only if openFileInput threw, so the close is skipped then.
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return search_history;
    }

    private static ObjectInputStream historyInputStream(InputStream in) throws IOException {
        return new ObjectInputStream(in) {
            @Override
            protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
                String name = desc.getName();
                // Any class other than ArrayList or String makes readObject fail with
                // InvalidClassException, an IOException caught by both readers, which then return
                // null.
                if (!ArrayList.class.getName().equals(name) && !String.class.getName().equals(name)) {
                    throw new InvalidClassException(name, "unexpected class in search history");
                }
                return super.resolveClass(desc);
            }
        };
    }
    
    public ArrayList<String> readExternalHistory(){
        ArrayList<String> search_history=null;
        // Unlike fileSave, reading does not check the storage state; an absent or unmounted card
        // shows up as FileNotFoundException and a null result.
        File sdCardDir = Environment.getExternalStorageDirectory();
        File sdFile = new File(sdCardDir, SEARCH_HISTORY);
        FileInputStream fis;
        try {
            fis=new FileInputStream(sdFile);
            ObjectInputStream ois=historyInputStream(fis);
            search_history=(ArrayList<String>) ois.readObject();
            ois.close();
        } catch (StreamCorruptedException e) {
            e.printStackTrace();
        } catch (OptionalDataException e) {
            e.printStackTrace();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        return search_history;
    }
}
