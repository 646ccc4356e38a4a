/*
 * Groups the data for one narrator record: a Details object, a list of Person entries for
 * teachers, another for students, and a list of JarhAndAdala entries. Each of the four types is a
 * plain holder with a no-argument constructor, a full constructor and getter/setter pairs, and
 * each implements Serializable. The three nested types are inner, not static, classes, so every
 * instance of them is bound to an enclosing NaretorInfo.
 */
package org.zalnerix.gameaelhadith.model;

import java.io.Serializable;
import java.util.List;

/**
 * Serializing works only if the stored lists and their elements can be serialized too; the fields
 * accept any List implementation, so the concrete list passed in decides that.
 */
public class NaretorInfo implements Serializable {

    /**
     * After the no-argument constructor all four fields are null, and nothing in this class fills
     * them, so callers must set them or check for null before use.
     */
    private Details details;
    private List<Person> teachers;
    private List<Person> students;
    private List<JarhAndAdala> jarhandadala;

    public NaretorInfo() {
    }

    /**
     * Stores the given references as they are, without copying, so later changes to the passed
     * lists show through this object.
     */
    public NaretorInfo(Details details, List<Person> teachers, List<Person> students, List<JarhAndAdala> jarhandadala) {
        this.details = details;
        this.teachers = teachers;
        this.students = students;
        this.jarhandadala = jarhandadala;
    }

    /**
     * Returns the stored list itself, not a copy; adding to or removing from it changes this
     * object, and it is null if never set.
     */
    public List<JarhAndAdala> getJarhandadala() {
        return jarhandadala;
    }

    public void setJarhandadala(List<JarhAndAdala> jarhandadala) {
        this.jarhandadala = jarhandadala;
    }

    public Details getDetails() {
        return details;
    }

    public void setDetails(Details details) {
        this.details = details;
    }

    /**
     * Like the other list getters, this hands back the live list, which may be null.
     */
    public List<Person> getTeachers() {
        return teachers;
    }

    public void setTeachers(List<Person> teachers) {
        this.teachers = teachers;
    }

    public List<Person> getStudents() {
        return students;
    }

    public void setStudents(List<Person> students) {
        this.students = students;
    }


    ///Details Object Of Naretor Info Class
    public class Details implements Serializable {
        /**
         * Because Details is not static, an instance can only be made through an existing
         * NaretorInfo, as in info.new Details(), and serializing a Details also writes that
         * enclosing object. With the no-argument constructor these ints stay 0, so a real 0 cannot
         * be told apart from an unset value.
         */
        private int id, higrideathyear, higribirthyear, age;
        /**
         * Eighteen String fields, each with a getter and setter; none is validated or trimmed, and
         * all start null with the no-argument constructor.
         */
        private String name, gender, konia, shohra, nassab, describtion, lakab, job, mazhab, rotba, tabaka, liveat, deadat, ekhtlat, relatives, mawaly, authors, tahzeebelkamal;

        public Details() {
        }

        /**
         * Arguments are positional: four ints in the order id, higrideathyear, higribirthyear,
         * age, then the eighteen Strings in field order. Since the Strings share one type,
         * swapping two of them still compiles and stores text in the wrong field.
         */
        public Details(int id, int higrideathyear, int higribirthyear, int age, String name, String gender, String konia, String shohra, String nassab, String describtion, String lakab, String job, String mazhab, String rotba, String tabaka, String liveat, String deadat, String ekhtlat, String relatives, String mawaly, String authors, String tahzeebelkamal) {
            this.id = id;
            this.higrideathyear = higrideathyear;
            this.higribirthyear = higribirthyear;
            // age is stored as passed; it is neither derived from nor checked against the two year
            // fields.
            this.age = age;
            this.name = name;
            this.gender = gender;
            this.konia = konia;
            this.shohra = shohra;
            this.nassab = nassab;
            this.describtion = describtion;
            this.lakab = lakab;
            this.job = job;
            this.mazhab = mazhab;
            this.rotba = rotba;
            this.tabaka = tabaka;
            this.liveat = liveat;
            this.deadat = deadat;
            this.ekhtlat = ekhtlat;
            this.relatives = relatives;
            this.mawaly = mawaly;
            this.authors = authors;
            this.tahzeebelkamal = tahzeebelkamal;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getHigrideathyear() {
            return higrideathyear;
        }

        public void setHigrideathyear(int higrideathyear) {
            this.higrideathyear = higrideathyear;
        }

        public int getHigribirthyear() {
            return higribirthyear;
        }

        public void setHigribirthyear(int higribirthyear) {
            this.higribirthyear = higribirthyear;
        }

        /**
         * Returns the stored age only; no calculation from higribirthyear or higrideathyear
         * happens here.
         */
        public int getAge() {
            return age;
        }

        public void setAge(int age) {
            this.age = age;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getGender() {
            return gender;
        }

        public void setGender(String gender) {
            this.gender = gender;
        }

        public String getKonia() {
            return konia;
        }

        public void setKonia(String konia) {
            this.konia = konia;
        }

        public String getShohra() {
            return shohra;
        }

        public void setShohra(String shohra) {
            this.shohra = shohra;
        }

        public String getNassab() {
            return nassab;
        }

        public void setNassab(String nassab) {
            this.nassab = nassab;
        }

        public String getDescribtion() {
            return describtion;
        }

        public void setDescribtion(String describtion) {
            this.describtion = describtion;
        }

        public String getLakab() {
            return lakab;
        }

        public void setLakab(String lakab) {
            this.lakab = lakab;
        }

        public String getJob() {
            return job;
        }

        public void setJob(String job) {
            this.job = job;
        }

        public String getMazhab() {
            return mazhab;
        }

        public void setMazhab(String mazhab) {
            this.mazhab = mazhab;
        }

        public String getRotba() {
            return rotba;
        }

        public void setRotba(String rotba) {
            this.rotba = rotba;
        }

        public String getTabaka() {
            return tabaka;
        }

        public void setTabaka(String tabaka) {
            this.tabaka = tabaka;
        }

        public String getLiveat() {
            return liveat;
        }

        public void setLiveat(String liveat) {
            this.liveat = liveat;
        }

        public String getDeadat() {
            return deadat;
        }

        public void setDeadat(String deadat) {
            this.deadat = deadat;
        }

        public String getEkhtlat() {
            return ekhtlat;
        }

        public void setEkhtlat(String ekhtlat) {
            this.ekhtlat = ekhtlat;
        }

        public String getRelatives() {
            return relatives;
        }

        public void setRelatives(String relatives) {
            this.relatives = relatives;
        }

        public String getMawaly() {
            return mawaly;
        }

        public void setMawaly(String mawaly) {
            this.mawaly = mawaly;
        }

        public String getAuthors() {
            return authors;
        }

        public void setAuthors(String authors) {
            this.authors = authors;
        }

        public String getTahzeebelkamal() {
            return tahzeebelkamal;
        }

        public void setTahzeebelkamal(String tahzeebelkamal) {
            this.tahzeebelkamal = tahzeebelkamal;
        }
    }

    ///Jarh And adala Object of Naretro Info Class
    public class JarhAndAdala implements Serializable {
        /**
         * Inner class like Details, so each instance needs an enclosing NaretorInfo; with the
         * no-argument constructor num is 0 and name and opinion are null.
         */
        private int num;
        private String name;
        private String opinion;

        public JarhAndAdala() {
        }

        /**
         * Keeps the three values as given; nothing here makes num unique or ordered within the
         * jarhandadala list.
         */
        public JarhAndAdala(int num, String name, String opinion) {
            this.num = num;
            this.name = name;
            this.opinion = opinion;
        }

        public int getNum() {
            return num;
        }

        public void setNum(int num) {
            this.num = num;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getOpinion() {
            return opinion;
        }

        public void setOpinion(String opinion) {
            this.opinion = opinion;
        }
    }

    ///Person Object of Naretro Info Class


    public class Person implements Serializable {
        /**
         * Inner class holding six fields that also appear in Details (id, the two year fields,
         * name, lakab, rotba); nothing in this code links a Person to a Details with the same id
         * or keeps the two in step.
         */
        private int id;
        private int higrideathyear;
        private int higribirthyear;
        private String name;
        private String lakab;
        private String rotba;

        public Person() {
        }

        /**
         * Positional like the Details constructor: three ints in the order id, higrideathyear,
         * higribirthyear, then name, lakab, rotba.
         */
        public Person(int id, int higrideathyear, int higribirthyear, String name, String lakab, String rotba) {
            this.id = id;
            this.higrideathyear = higrideathyear;
            this.higribirthyear = higribirthyear;
            this.name = name;
            this.lakab = lakab;
            this.rotba = rotba;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getHigrideathyear() {
            return higrideathyear;
        }

        public void setHigrideathyear(int higrideathyear) {
            this.higrideathyear = higrideathyear;
        }

        public int getHigribirthyear() {
            return higribirthyear;
        }

        public void setHigribirthyear(int higribirthyear) {
            this.higribirthyear = higribirthyear;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getLakab() {
            return lakab;
        }

        public void setLakab(String lakab) {
            this.lakab = lakab;
        }

        public String getRotba() {
            return rotba;
        }

        public void setRotba(String rotba) {
            this.rotba = rotba;
        }
    }
}
